/*
 * Carries the seat address of a JSON registry reply. AresService.createAres2Response copies each
 * field into AresResponse and picks nazevMestskehoObvodu over nazevObce whenever the former is not
 * null or empty.
 */
package com.cz.cgm.clickboxserver.ares.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Extra address fields sent by the registry are ignored, so only the seven properties below are
 * bound.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ares2Sidlo {

  /**
   * House numbers and psc stay text, and no parsing or range check is applied to them anywhere in
   * the lookup.
   */
  private String cisloDomovni;
  private String cisloOrientacni;
  private String nazevUlice;
  private String nazevObce;
  /**
   * When this is present it replaces nazevObce as obec in the response, so the municipality name
   * is then not returned at all.
   */
  private String nazevMestskehoObvodu;
  private String psc;
  /**
   * The only field that has no counterpart on the XML path and reaches AresResponse.textovaadresa
   * unchanged.
   */
  private String textovaAdresa;

  public Ares2Sidlo() {
  }

  public String getCisloDomovni() {
    return cisloDomovni;
  }

  public String getCisloOrientacni() {
    return cisloOrientacni;
  }

  public String getNazevUlice() {
    return nazevUlice;
  }

  public String getNazevObce() {
    return nazevObce;
  }

  public String getNazevMestskehoObvodu() {
    return nazevMestskehoObvodu;
  }

  public String getPsc() {
    return psc;
  }

  public String getTextovaAdresa() {
    return textovaAdresa;
  }

  public void setCisloDomovni(final String cisloDomovni) {
    this.cisloDomovni = cisloDomovni;
  }

  public void setCisloOrientacni(final String cisloOrientacni) {
    this.cisloOrientacni = cisloOrientacni;
  }

  public void setNazevUlice(final String nazevUlice) {
    this.nazevUlice = nazevUlice;
  }

  public void setNazevObce(final String nazevObce) {
    this.nazevObce = nazevObce;
  }

  public void setNazevMestskehoObvodu(final String nazevMestskehoObvodu) {
    this.nazevMestskehoObvodu = nazevMestskehoObvodu;
  }

  public void setPsc(final String psc) {
    this.psc = psc;
  }

  public void setTextovaAdresa(final String textovaAdresa) {
    this.textovaAdresa = textovaAdresa;
  }
}
