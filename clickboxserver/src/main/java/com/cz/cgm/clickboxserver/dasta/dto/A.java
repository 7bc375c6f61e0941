/*
 * Fields are filled from child elements of the same names, and any other child of the address is
 * skipped.
 */
package com.cz.cgm.clickboxserver.dasta.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;

/**
 * An address (a).
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class A {
    private String jmeno;
    private String adr;
    private String dop1;
    private String mesto;
    private String psc;
}
