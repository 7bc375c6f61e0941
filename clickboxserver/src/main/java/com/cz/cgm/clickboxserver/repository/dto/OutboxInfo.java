/*
 * Mutable status record for an outbox message, matched to that message by its reference.
 */
package com.cz.cgm.clickboxserver.repository.dto;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class OutboxInfo {
	private long id;
	private String reference;
	private OutboxStatus status;
	private LocalDateTime statusDate;
}
