/*
 * Mutable row of report data, linked to its attachment by attachmentReference; Lombok's @Data
 * generates the accessors, equals and hashCode.
 */
package com.cz.cgm.clickboxserver.repository.dto;

import java.util.Date;

import lombok.Data;

@Data
public class Dasta {
	private long id;
	private String attachmentReference;
	private String version;
	private String sender;
	private String senderIcp;
	private String receiver;
	private String receiverIcp;
	private String priority;
	private String reportType;
	private String reportNumber;
	private String fileName;
	private String patientPrefix;
	private String patientLastName;
	private String patientFirstName;
	private String patientSuffix;
	private String patientSex;
	private String patientSsn;
	/**
	 * This is a java.util.Date here, while Patient carries the date of birth as a String.
	 */
	private Date patientDateOfBirth;
}
