package com.cz.cgm.clickboxserver.dasta.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;

/**
 * A patient (ip). lo, v, z and zon are only tested for presence, so their content is kept untyped.
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class Ip {
    private String prijmeni;
    private String jmeno;
    private String titul_pred;
    private String titul_za;
    private String sex;
    private String rodcis;
    private DatDn dat_dn;
    private P p;
    private A a;
    private Object lo;
    private Object v;
    private Object z;
    private Object zon;
}
