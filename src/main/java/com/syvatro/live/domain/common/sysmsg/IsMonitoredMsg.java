/*
 * Monitoring status message: Gson fills a flag from "is_monitor" and the live room id from
 * "liveroom_id".
 */
package com.syvatro.live.domain.common.sysmsg;

import com.google.gson.annotations.SerializedName;

public class IsMonitoredMsg extends BaseSysMsg{
    @SerializedName("is_monitor")
    private boolean mIsMonitored;
    @SerializedName("liveroom_id")
    private String mLiveRoomId;

    public String getLiveRoomId() {
        return mLiveRoomId;
    }

    /**
     * Returns false when "is_monitor" is absent from the JSON.
     */
    public boolean isMonitored() {
        return mIsMonitored;
    }

    public void setLiveRoomId(String roomId) {
        mLiveRoomId = roomId;
    }

    public void setMonitored(boolean monitored) {
        mIsMonitored = monitored;
    }
}
