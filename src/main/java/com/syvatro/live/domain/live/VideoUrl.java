/*
 * Holds one line's playback URLs at three qualities, read from the JSON keys videoUD, videoHD and
 * videoSD. PullUrlInfo picks among them by definition and treats a null or empty value as missing.
 */
package com.syvatro.live.domain.live;

import com.google.gson.annotations.SerializedName;

public class VideoUrl {
    @SerializedName("videoUD")
    private String videoUD;
    @SerializedName("videoHD")
    private String videoHD;
    @SerializedName("videoSD")
    private String videoSD;

    public String getVideoHD() {
        return videoHD;
    }

    public String getVideoSD() {
        return videoSD;
    }

    public String getVideoUD() {
        return videoUD;
    }

    public void setVideoHD(String videoHD) {
        this.videoHD = videoHD;
    }

    public void setVideoSD(String videoSD) {
        this.videoSD = videoSD;
    }

    public void setVideoUD(String videoUD) {
        this.videoUD = videoUD;
    }
}
