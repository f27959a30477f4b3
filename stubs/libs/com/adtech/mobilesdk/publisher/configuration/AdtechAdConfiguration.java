// Stand-in for the Adtech mobile SDK's AdtechAdConfiguration (not served here): keeps the placement settings;
// no ad request is ever sent.
package com.adtech.mobilesdk.publisher.configuration;

public class AdtechAdConfiguration extends BaseAdConfiguration {
    private final String applicationName;
    private String alias;
    private String domain;
    private int networkId;
    private int subnetworkId;

    public AdtechAdConfiguration(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setNetworkId(int networkId) {
        this.networkId = networkId;
    }

    public void setSubnetworkId(int subnetworkId) {
        this.subnetworkId = subnetworkId;
    }
}
