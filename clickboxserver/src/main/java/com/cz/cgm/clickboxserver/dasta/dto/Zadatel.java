/*
 * Immutable name and address strings, set once through the Lombok builder.
 */
package com.cz.cgm.clickboxserver.dasta.dto;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class Zadatel {
    private String jmeno;
    private String adresa;
    private String adresaDop;
    private String mesto;
    private String psc;
}
