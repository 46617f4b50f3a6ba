/*
 * Live status message: it carries the video status as a string and the live room id, both filled
 * by Gson from the keys shown.
 */
package com.syvatro.live.domain.common.sysmsg;

import com.google.gson.annotations.SerializedName;

public class LiveStatusMsg extends  BaseSysMsg{

    @SerializedName("video_status")
    private String videoStatus;
    @SerializedName("liveroom_id")
    private String liveRoomId;

    public String getLiveRoomId() {
        return liveRoomId;
    }

    /**
     * The status is a free string, not one of the int codes in BaseSysMsg.
     */
    public String getVideoStatus() {
        return videoStatus;
    }

    public void setLiveRoomId(String liveRoomId) {
        this.liveRoomId = liveRoomId;
    }

    public void setVideoStatus(String videoStatus) {
        this.videoStatus = videoStatus;
    }
}
