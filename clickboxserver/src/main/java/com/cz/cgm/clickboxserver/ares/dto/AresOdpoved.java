package com.cz.cgm.clickboxserver.ares.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

/**
 * One Odpoved; an unknown ico has no Zaznam.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AresOdpoved {

  @JacksonXmlProperty(localName = "Zaznam")
  private AresZaznam zaznam;

  public AresZaznam getZaznam() {
    return zaznam;
  }
}
