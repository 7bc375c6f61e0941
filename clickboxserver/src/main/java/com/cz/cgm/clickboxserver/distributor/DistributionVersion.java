/*
 * Declares no fields or methods, so its instances carry no state.
 */
package com.cz.cgm.clickboxserver.distributor;

public class DistributionVersion {
}
