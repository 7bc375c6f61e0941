package com.cz.cgm.clickboxserver.ares.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Ares_odpovedi, the answer of the XML lookup: one Odpoved per query.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AresOdpovedi {

  @JacksonXmlProperty(localName = "Odpoved")
  private List<AresOdpoved> ares = new ArrayList<>();

  public List<AresOdpoved> getAres() {
    return ares;
  }
}
