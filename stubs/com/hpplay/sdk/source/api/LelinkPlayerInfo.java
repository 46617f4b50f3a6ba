// Stand-in for the LeBo cast SDK com.hpplay.sdk.source.api.LelinkPlayerInfo (not on Maven Central): what
// to play on which screen. No screen is ever connected here, so only the screen is kept.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkPlayerInfo {
    private LelinkServiceInfo serviceInfo;

    public void setLocalPath(String localPath) {
    }

    public void setUrl(String url) {
    }

    public void setType(int type) {
    }

    public void setLelinkServiceInfo(LelinkServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public LelinkServiceInfo getLelinkServiceInfo() {
        return serviceInfo;
    }
}
