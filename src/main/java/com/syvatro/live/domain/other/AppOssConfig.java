/*
 * Keeps two on/off switches read from JSON, where Gson's SerializedName maps the keys live_monitor
 * and zboo_live_beauty onto the m-prefixed fields.
 */
package com.syvatro.live.domain.other;

import com.google.gson.annotations.SerializedName;

public class AppOssConfig {

    //课堂监控
    @SerializedName("live_monitor")
    private boolean mIsLiveMonitorOpen;
    //主播美颜
    @SerializedName("zboo_live_beauty")
    private boolean mIsZbooLiveBeautyOpen;

    /**
     * Both getters return false when the key was absent, since a boolean field defaults to false.
     */
    public boolean isLiveMonitorOpen() {
        return mIsLiveMonitorOpen;
    }

    public boolean isZbooLiveBeautyOpen() {
        return mIsZbooLiveBeautyOpen;
    }

    public void setLiveMonitorOpen(boolean liveMonitorOpen) {
        mIsLiveMonitorOpen = liveMonitorOpen;
    }

    public void setZbooLiveBeautyOpen(boolean zbooLiveBeautyOpen) {
        mIsZbooLiveBeautyOpen = zbooLiveBeautyOpen;
    }
}
