/*
 * Holds paging values and a set of date and text fields as a read-only carrier, since Lombok
 * generates only getters and no setters.
 */
package com.cz.cgm.clickboxserver.service.dto;

import java.time.LocalDateTime;

import lombok.Getter;

@Getter
public class StandaloneBoxRequest {
    /**
     * The int fields default to 0 and the object fields to null when not set.
     */
    private int page;
    private int direction;
    private int limit;

    private LocalDateTime timestamp;
    private LocalDateTime datumod;
    private LocalDateTime datumdo;
    private String dasta;
    private String priloha;
    private LocalDateTime prilohadatumod;
    private LocalDateTime prilohadatumdo;
    private String prijemce;
    private String odesilatel;
    private String typzpravy;
    private String pacient;
    private String rodnecislo;
    private String datumnarozeni;
    private String pohlavi;
    private String status;
}
