package com.cz.cgm.clickboxserver.dasta.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlText;

import lombok.Getter;

/**
 * The patient's date of birth (dat_dn): the element's text.
 */
@Getter
@JsonIgnoreProperties(ignoreUnknown = true)
public class DatDn {
    @JacksonXmlText
    private String value;
}
