/*
 * Only kodpoj is kept from the p element; any other child is skipped when it is read.
 */
package com.cz.cgm.clickboxserver.dasta.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;

/**
 * The patient's insurance (p).
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class P {
    private String kodpoj;
}
