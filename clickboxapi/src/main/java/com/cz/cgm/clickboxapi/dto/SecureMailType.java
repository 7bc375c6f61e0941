package com.cz.cgm.clickboxapi.dto;

/**
 * The box a mail is in for the user it is mapped to.
 */
public enum SecureMailType {
	INBOX, OUTBOX
}
