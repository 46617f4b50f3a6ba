/*
 * Holds the values needed to join a real-time communication channel: app, channel and user ids, a
 * nonce, a timestamp, a token and a gslb list.
 */
package com.syvatro.live.domain.common;

/**
 * Credentials to join the RTC channel.
 */
public class RtcAuth {
    private String appid;
    private String channel_id;
    private String user_id;
    private String nonce;
    private long timestamp;
    private String token;
    private String[] gslb;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String[] getGslb() {
        // Returns the stored array itself rather than a copy, so changes the caller makes show in
        // this object.
        return gslb;
    }

    public void setGslb(String[] gslb) {
        this.gslb = gslb;
    }
}
