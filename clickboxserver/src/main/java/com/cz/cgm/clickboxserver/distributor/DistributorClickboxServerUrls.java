/*
 * Mutable holder for a server's prod and test URL strings; both are null until set.
 */
package com.cz.cgm.clickboxserver.distributor;

public class DistributorClickboxServerUrls {

    private String prod;
    private String test;

    public String getProd() {

        return prod;
    }

    public String getTest() {

        return test;
    }

    public void setProd(final String prod) {

        this.prod = prod;
    }

    public void setTest(final String test) {

        this.test = test;
    }
}
