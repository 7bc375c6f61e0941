/*
 * Mutable holder describing one server: its id, its prod/test URL pair and a download flag that
 * defaults to false.
 */
package com.cz.cgm.clickboxserver.distributor;

public class DistributorClickboxServers {

    private String id;
    private DistributorClickboxServerUrls url;
    /**
     * A primitive boolean, so an unset flag reads as false, never null.
     */
    private boolean download;

    public String getId() {

        return id;
    }

    public DistributorClickboxServerUrls getUrl() {

        return url;
    }

    public boolean isDownload() {

        return download;
    }

    public void setId(final String id) {

        this.id = id;
    }

    public void setUrl(final DistributorClickboxServerUrls url) {

        this.url = url;
    }

    public void setDownload(final boolean download) {

        this.download = download;
    }

}
