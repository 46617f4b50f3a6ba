// Stand-in for the LeBo cast SDK com.hpplay.sdk.source.browse.api.LelinkServiceInfo (not on Maven Central): a screen found on
// the network.
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {
    private final String name;
    private String ip;

    public LelinkServiceInfo(String name) {
        this.name = name;
    }

    public LelinkServiceInfo(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }
}
