/*
 * Mutable record of one outbox message: its parties, status, and send and delivery times, with
 * Lombok generating accessors, toString and field-by-field equality.
 */
package com.cz.cgm.clickboxserver.repository.dto;

import java.time.LocalDateTime;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@Getter
@Setter
@EqualsAndHashCode
public class Outbox {
	private long id;
	private String reference;
	private String transaction;
	private boolean dasta;
	private String sender; // Odesilatel zpravy (sender)
	private String receiver; // Prijemce zpravy (recipient)
	private String receiverCgmnumber; //CGM kod prijemce
	private OutboxStatus status;
	private LocalDateTime sendDate;
	private LocalDateTime deliveryDate;

	private String metadata;
	private String metakey;
}
