/*
 * Holds one subject from the JSON registry reply, namely its ico, business name and seat. Jackson
 * fills it through the no-arg constructor and setters.
 */
package com.cz.cgm.clickboxserver.ares.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Fields of the reply that have no property here are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ares2Response {

  private String ico;
  private String obchodniJmeno;
  /**
   * Null when the reply has no seat, in which case createAres2Response leaves every address field
   * unset.
   */
  private Ares2Sidlo sidlo;

  public Ares2Response() {
  }

  public String getIco() {
    return ico;
  }

  public String getObchodniJmeno() {
    return obchodniJmeno;
  }

  public Ares2Sidlo getSidlo() {
    return sidlo;
  }

  public void setIco(final String ico) {
    this.ico = ico;
  }

  public void setObchodniJmeno(final String obchodniJmeno) {
    this.obchodniJmeno = obchodniJmeno;
  }

  public void setSidlo(final Ares2Sidlo sidlo) {
    this.sidlo = sidlo;
  }
}
