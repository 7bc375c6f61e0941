/*
 * Immutable summary of one report that joins Sender, Receiver, Patient and Zadatel objects with
 * header strings; it is made only through its builder.
 */
package com.cz.cgm.clickboxserver.dasta.dto;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class Report {
    private Sender sender;
    private Receiver receiver;
    private String fileName;
    private String version;
    private String reportType;
    private String priority;
    private String reportNumber;
    private Patient patient;
    private Zadatel zadatel;
}
