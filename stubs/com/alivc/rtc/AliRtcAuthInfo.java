// Stand-in for Aliyun RTC (AliRTC) com.alivc.rtc.AliRtcAuthInfo (not on Maven Central): what joining a channel needs.
package com.alivc.rtc;

public class AliRtcAuthInfo {
    String conferenceId;
    String appid;
    String nonce;
    long timestamp;
    String userId;
    String[] gslb;
    String token;

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGslb(String[] gslb) {
        this.gslb = gslb;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
