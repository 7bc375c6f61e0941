/*
 * Holds one address from the registry's XML answer. Jackson XML binds each field to an element by
 * its local name, and elements with no matching field are skipped.
 */
package com.cz.cgm.clickboxserver.ares.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlProperty;

/**
 * Adresa_ARES. A part the registry does not know is missing from the XML and stays null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AresAdresa {

  @JacksonXmlProperty(localName = "Nazev_obce")
  private String obec;

  @JacksonXmlProperty(localName = "Nazev_casti_obce")
  private String castObce;

  @JacksonXmlProperty(localName = "Nazev_mestske_casti")
  private String nazevMestskeCasti;

  @JacksonXmlProperty(localName = "Nazev_ulice")
  private String ulice;

  /**
   * The field name differs from its element, Cislo_domovni, so callers read this value through
   * getCisloPopisne.
   */
  @JacksonXmlProperty(localName = "Cislo_domovni")
  private String cisloPopisne;

  @JacksonXmlProperty(localName = "Cislo_orientacni")
  private String cisloOrientacni;

  @JacksonXmlProperty(localName = "PSC")
  private String psc;

  /**
   * There are only getters. Jackson fills the private fields directly, because the annotations
   * make them visible to it.
   */
  public String getObec() {
    return obec;
  }

  public String getCastObce() {
    return castObce;
  }

  public String getNazevMestskeCasti() {
    return nazevMestskeCasti;
  }

  public String getUlice() {
    return ulice;
  }

  public String getCisloPopisne() {
    return cisloPopisne;
  }

  public String getCisloOrientacni() {
    return cisloOrientacni;
  }

  public String getPsc() {
    return psc;
  }
}
