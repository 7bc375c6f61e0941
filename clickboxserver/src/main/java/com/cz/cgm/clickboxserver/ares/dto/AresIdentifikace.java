/*
 * Wraps the Adresa_ARES element of a record's identification; elements with other names are
 * skipped when read.
 */
package com.cz.cgm.clickboxserver.ares.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

/**
 * Identification of a record, holding its address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AresIdentifikace {

  @JacksonXmlProperty(localName = "Adresa_ARES")
  private AresAdresa adresa;

  public AresAdresa getAdresa() {
    return adresa;
  }
}
