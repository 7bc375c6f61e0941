/*
 * Mutable attachment row; Lombok's @Data adds accessors, equals, hashCode and toString.
 */
package com.cz.cgm.clickboxserver.repository.dto;

import lombok.Data;

@Data
public class Attachments {
	private long id;
	private String attachmentReference;
	private String name;
	private String eRepositoryRepo;
	private String eRepositoryFileId;
}
