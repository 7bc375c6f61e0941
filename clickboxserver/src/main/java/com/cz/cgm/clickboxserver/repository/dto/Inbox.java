/*
 * Mutable inbox row. Both LocalDateTime fields carry no time zone, and the dasta and error flags
 * default to false.
 */
package com.cz.cgm.clickboxserver.repository.dto;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class Inbox {
	private long id;
	private String reference;
	private String transaction;
	private LocalDateTime date;
	private LocalDateTime readAisDate;
	private String metadata;
	private String metakey;
	private String sender;
	private String senderCgmnumber;
	private String receiver;
	private boolean dasta;
	private boolean error;
}
