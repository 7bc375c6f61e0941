/*
 * Immutable patient record made through its builder. Every field is a String, the date of birth
 * included, so no format is checked here.
 */
package com.cz.cgm.clickboxserver.dasta.dto;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class Patient {
    private String patientLastName;
    private String patientFirstName;
    private String patientPrefix;
    private String patientSuffix;
    private String patientSex;
    private String patientSSN;
    private String patientDateOfBirth;
    private String patientISC;
}
