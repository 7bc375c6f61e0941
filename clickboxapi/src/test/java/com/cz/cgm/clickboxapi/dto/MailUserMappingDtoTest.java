/*
 * Checks the JSON text of a mail-to-user mapping that is built with only some of its fields set.
 */
package com.cz.cgm.clickboxapi.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

class MailUserMappingDtoTest {

	@Test
	void unsetFieldsAreLeftOutFlagsAlwaysAppear() throws Exception {
		MailUserMappingDto dto = MailUserMappingDto.builder().reference("R1").type(SecureMailType.INBOX).read(true)
			.templateInfo(TemplateInfo.builder().name("lab").build()).build();
		// Fields that were never set are absent from the expected text, but answered, forwarded,
		// trash, draft and erased still appear as false; the nested template keeps only its name.
		assertEquals("{\"reference\":\"R1\",\"type\":\"INBOX\",\"read\":true,\"answered\":false,\"forwarded\":false,"
			+ "\"trash\":false,\"draft\":false,\"erased\":false,\"templateInfo\":{\"name\":\"lab\"}}",
			new ObjectMapper().writeValueAsString(dto));
	}
}
