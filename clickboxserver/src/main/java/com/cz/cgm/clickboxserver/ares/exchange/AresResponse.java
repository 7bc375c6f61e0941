/*
 * Flat result returned by both lookup paths of AresService, with every field a plain String. The
 * XML path writes "" for missing address parts, while the JSON path copies nulls through.
 */
package com.cz.cgm.clickboxserver.ares.exchange;

public class AresResponse {

  /**
   * On the XML path this is the requested ico; on the JSON path it comes from the reply and stays
   * null when the fetch failed.
   */
  private String ico;
  private String nazev;
  /**
   * On the XML path this is built by createObec from municipality, part and district, and is never
   * null there.
   */
  private String obec;
  private String ulice;
  private String popisne;
  private String orientacni;
  private String psc;
  /**
   * Set only by the JSON path, so XML lookups always leave it null.
   */
  private String textovaadresa;

  public void setIco(final String ico) {
    this.ico = ico;
  }

  public void setNazev(final String nazev) {
    this.nazev = nazev;
  }

  public void setObec(final String obec) {
    this.obec = obec;
  }

  public void setUlice(final String ulice) {
    this.ulice = ulice;
  }

  public void setPopisne(final String popisne) {
    this.popisne = popisne;
  }

  public void setOrientacni(final String orientacni) {
    this.orientacni = orientacni;
  }

  public void setPsc(final String psc) {
    this.psc = psc;
  }

  public void setTextovaadresa(final String textovaadresa) {
    this.textovaadresa = textovaadresa;
  }

  public String getIco() {
    return ico;
  }

  public String getNazev() {
    return nazev;
  }

  public String getObec() {
    return obec;
  }

  public String getUlice() {
    return ulice;
  }

  public String getPopisne() {
    return popisne;
  }

  public String getOrientacni() {
    return orientacni;
  }

  public String getPsc() {
    return psc;
  }

  public String getTextovaadresa() {
    return textovaadresa;
  }
}
