/*
 * Mutable holder for a single URL and a download flag; the URL is null and the flag false until
 * set.
 */
package com.cz.cgm.clickboxserver.distributor;

public class DistributorClickboxSettings {

    private String url;
    private boolean download;

    public String getUrl() {

        return url;
    }

    public boolean isDownload() {

        return download;
    }

    public void setUrl(final String url) {

        this.url = url;
    }

    public void setDownload(final boolean download) {

        this.download = download;
    }
}
