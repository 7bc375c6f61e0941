/*
 * Mutable holder for one message record made of plain strings and timestamps; Lombok @Data
 * generates getters, setters, equals, hashCode, toString and a no-argument constructor.
 */
package com.cz.cgm.clickboxserver.repository.dto;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class StandaloneBox
{
	
	/**
	 * id is a boxed Integer, so it stays null until set.
	 */
	private Integer id;
	private LocalDateTime datum;
	private String dasta;
	private String prijemce;
	private String prijemce_num;
	private String prijemce_txt;
	private String prijemce_icp;
	private String priloha;
	private String odesilatel;
	private String odesilatel_num;
	private String odesilatel_txt;
	private String odesilatel_icp;
	private LocalDateTime prilohadatum;
	private String typzpravy;
	private String pacient;
	private String rodnecislo;
	private String datumnarozeni;
	private String pohlavi;
	private LocalDateTime doruceno;
	private String duvod;
	/**
	 * Status is kept as free text; this class never converts it to OutboxStatus.
	 */
	private String status;
	private String reference;

}
