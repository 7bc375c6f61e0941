/*
 * Plain data holder, one per row of the standalone outbox error listing, with accessors generated
 * by Lombok.
 */
package com.cz.cgm.clickboxserver.repository.dto;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class StandaloneOutboxError {
    private LocalDateTime datum;
    private String priloha;
    private String duvod;
    private String status;
    private String reference;
}
