/*
 * Lombok data object holding one user's state for a secure mail (read, answered, forwarded and
 * folder flags), created through its builder because both constructors are non-public.
 */
package com.cz.cgm.clickboxapi.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

/**
 * When serialized to JSON, null fields are left out, but the primitive boolean flags are always
 * written, as false when unset.
 */
@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@NoArgsConstructor(access = AccessLevel.PRIVATE)
@FieldDefaults(level = AccessLevel.PRIVATE)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MailUserMappingDto {

	String reference;
	String user;
	SecureMailType type;
	String mailAddress;
	boolean read;
	String readDate;
	boolean answered;
	String answerDate;
	boolean forwarded;
	String forwardDate;
	boolean trash;
	boolean draft;
	boolean erased;
	String serviceStatus;
	TemplateInfo templateInfo;
	String cryptedKey;

}
