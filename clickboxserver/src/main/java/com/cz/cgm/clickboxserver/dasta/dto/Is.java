package com.cz.cgm.clickboxserver.dasta.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Getter;

/**
 * The sending information system (is) with its patients.
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class Is {
    private List<Ip> ip;
    private As as;
    private A a;
}
