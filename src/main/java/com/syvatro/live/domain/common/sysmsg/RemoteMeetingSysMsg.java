/*
 * Adds to the base system message the data of a mic-link session: class and student ids and names,
 * a portrait, RTC join credentials, seconds since start and an apply count.
 */
package com.syvatro.live.domain.common.sysmsg;

import com.syvatro.live.domain.common.RtcAuth;

/**
 * 连麦消息 (types 27, 28, 29, 51)
 */
public class RemoteMeetingSysMsg extends BaseSysMsg {
    private String lianmai_id;
    private String class_id;
    private String class_name;
    private String portrait;
    private String student_id;
    private String student_name;
    /**
     * Nested RtcAuth with the credentials for joining the RTC channel.
     */
    private RtcAuth rtc_auth;
    private long seconds_after_start;
    private int apply_count;

    public String getLianmai_id() {
        return lianmai_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getStudent_id() {
        return student_id;
    }

    public String getStudent_name() {
        return student_name;
    }

    public RtcAuth getRtc_auth() {
        return rtc_auth;
    }

    public long getSeconds_after_start() {
        return seconds_after_start;
    }

    public int getApply_count() {
        return apply_count;
    }
}
