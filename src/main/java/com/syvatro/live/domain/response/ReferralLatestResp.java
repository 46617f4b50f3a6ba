/*
 * A single read-only int status that stays 0 unless written directly into the field.
 */
package com.syvatro.live.domain.response;

/**
 * The latest referral activity.
 */
public class ReferralLatestResp {
    private int active_status;

    public int getActive_status() {
        return active_status;
    }
}
