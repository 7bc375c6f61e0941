/*
 * Fields are filled from elements with the same names as the fields, and elements with no field
 * are skipped.
 */
package com.cz.cgm.clickboxserver.dasta.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;

/**
 * The recipient (pm).
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class Pm {
    private As as;
    private String ico;
    private String icp;
    private String icz;
}
