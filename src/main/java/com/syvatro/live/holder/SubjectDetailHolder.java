package com.syvatro.live.holder;

import com.syvatro.live.domain.timu.OralSubjectDetailBean;

public class SubjectDetailHolder {
    public long timestamp;
    public OralSubjectDetailBean detail;
    public SubjectDetailHolder(long timestamp, OralSubjectDetailBean detail) {
        this.timestamp = timestamp;
        this.detail = detail;
    }

    /**
     * With this constructor detail stays null, so readers must check detail before using it.
     */
    public SubjectDetailHolder(long timestamp) {
        this.timestamp = timestamp;
        this.detail=null;
    }
}
