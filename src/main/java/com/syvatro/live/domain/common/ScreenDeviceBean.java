package com.syvatro.live.domain.common;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * One row of the cast-device list: viewType picks the row (1 network header, 2 footer, 4 empty or
 * refresh tip, otherwise a device), type is the browse state the empty row shows, netStatus the
 * network type the header shows, serviceInfo the device.
 */
public class ScreenDeviceBean {
    private int viewType;
    private int type;
    private int netStatus;
    private LelinkServiceInfo serviceInfo;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNetStatus() {
        return netStatus;
    }

    public void setNetStatus(int netStatus) {
        this.netStatus = netStatus;
    }

    public LelinkServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setServiceInfo(LelinkServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }
}
