package com.cz.cgm.clickboxserver.dasta.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;

/**
 * Identification of a system (as) by its internal code.
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class As {
    private String vnitrni;
}
