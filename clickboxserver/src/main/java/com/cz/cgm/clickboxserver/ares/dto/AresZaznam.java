/*
 * One record of the registry's XML answer, read by Jackson XML through the local names
 * Obchodni_firma and Identifikace.
 */
package com.cz.cgm.clickboxserver.ares.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

/**
 * One record found: the company name and its identification.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AresZaznam {

  /**
   * AresServiceTest expects this text back from the response as its nazev.
   */
  @JacksonXmlProperty(localName = "Obchodni_firma")
  private String firma;

  @JacksonXmlProperty(localName = "Identifikace")
  private AresIdentifikace identifikace;

  public String getFirma() {
    return firma;
  }

  public AresIdentifikace getIdentifikace() {
    return identifikace;
  }
}
