package com.cz.cgm.clickboxserver.dasta.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.Getter;

/**
 * Root element dasta of a DASTA 4 file; attributes and elements are read by their local names.
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class Dasta {
    private String schemaLocation;
    private String verze_ds;
    private String ozn_soub;
    private String ur;
    private String id_soubor;
    private List<Is> is;
    private Pm pm;
}
