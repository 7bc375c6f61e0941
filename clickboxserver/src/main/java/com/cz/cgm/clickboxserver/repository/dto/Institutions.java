/*
 * Institution row reduced to its email, filled by BeanPropertyRowMapper in RepositoryBase.
 */
package com.cz.cgm.clickboxserver.repository.dto;

import lombok.Data;

@Data
public class Institutions {
	private String email;
}
