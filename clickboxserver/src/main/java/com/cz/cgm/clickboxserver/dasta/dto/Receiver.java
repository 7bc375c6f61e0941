/*
 * Immutable receiver identifiers, set once through the Lombok builder and read by getters.
 */
package com.cz.cgm.clickboxserver.dasta.dto;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class Receiver {
    private String cgmNumber;
    private String ico;
    private String icp;
    private String icz;
}
