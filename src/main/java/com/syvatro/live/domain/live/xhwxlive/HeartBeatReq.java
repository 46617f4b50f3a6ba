/*
 * Request body for the periodic live-room heartbeat, holding the room token and the student id.
 */
package com.syvatro.live.domain.live.xhwxlive;

/**
 * Heartbeat sent while in the live room.
 */
public class HeartBeatReq {
    /**
     * The token has a setter but no getter.
     */
    private String liveroom_token;
    private String student_id;

    public void setLiveroom_token(String liveroom_token) {
        this.liveroom_token = liveroom_token;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }
}
