package com.syvatro.live.domain.response;

/**
 * The latest referral activity.
 */
public class ReferralLatestResp {
    private int active_status;

    public int getActive_status() {
        return active_status;
    }

    public void setActive_status(int active_status) {
        this.active_status = active_status;
    }
}
