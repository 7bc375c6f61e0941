/*
 * Defines the states of an outbox message and maps each to and from a one-letter code; the two
 * switches are exact inverses for all eight constants.
 */
package com.cz.cgm.clickboxserver.repository.dto;

public enum OutboxStatus
{
	// N, I, S, D, A, E, B, M
	NEW, IMPORTED, SEND, DELIVERED, READBYAIS, ERROR, BLOCKED, MANUAL;

	/**
	 * No current constant reaches the empty-string return; a null status throws
	 * NullPointerException at the switch.
	 */
	public static String getStatusChar(OutboxStatus status)
	{
		switch (status)
		{
		case NEW:
			return "N";
		case IMPORTED:
			return "I";
		case SEND:
			return "S";
		case DELIVERED:
			return "D";
		case READBYAIS:
			return "A";
		case ERROR:
			return "E";
		case BLOCKED:
			return "B";
		case MANUAL:
			return "M";
		}
		return "";
	}
	
	/**
	 * Matching is exact and case-sensitive, so "n", "NEW" or any unknown code gives null, while
	 * null input throws NullPointerException; for example, "A" gives READBYAIS.
	 */
	public static OutboxStatus getStatusFromChar(String status) {
		switch (status)
		{
		case "N":
			return OutboxStatus.NEW;
		case "I":
			return OutboxStatus.IMPORTED;
		case "S":
			return OutboxStatus.SEND;
		case "D":
			return OutboxStatus.DELIVERED;
		case "A":
			return OutboxStatus.READBYAIS;
		case "E":
			return OutboxStatus.ERROR;
		case "B":
			return OutboxStatus.BLOCKED;
		case "M":
			return OutboxStatus.MANUAL;
		}
		return null;
	}
}
