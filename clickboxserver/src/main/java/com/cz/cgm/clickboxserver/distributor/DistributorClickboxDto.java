/*
 * Mutable holder pairing a master string with a list of server entries; both are null until set.
 */
package com.cz.cgm.clickboxserver.distributor;

import java.util.List;

public class DistributorClickboxDto {

    private String master;
    private List<DistributorClickboxServers> servers;

    public String getMaster() {

        return master;
    }

    public List<DistributorClickboxServers> getServers() {

        return servers;
    }

    public void setMaster(final String master) {

        this.master = master;
    }

    public void setServers(final List<DistributorClickboxServers> servers) {

        this.servers = servers;
    }

}
