/*
 * Mutable holder for a list of DistributionVersion entries; the list is null until set and is
 * stored and returned as given.
 */
package com.cz.cgm.clickboxserver.distributor;

import java.util.List;

public class DistributionVersions {

    private List<DistributionVersion> distributionVersions;

    public List<DistributionVersion> getDistributionVersions() {

        return distributionVersions;
    }

    public void setDistributionVersions(final List<DistributionVersion> distributionVersions) {

        this.distributionVersions = distributionVersions;
    }
}
