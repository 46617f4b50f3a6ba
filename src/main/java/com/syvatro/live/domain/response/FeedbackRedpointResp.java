/*
 * Wraps one red_point flag, which reads false until setRed_point is called.
 */
package com.syvatro.live.domain.response;

public class FeedbackRedpointResp {

    private boolean red_point;

    public boolean isRed_point() {
        return red_point;
    }

    public void setRed_point(boolean red_point) {
        this.red_point = red_point;
    }
}
