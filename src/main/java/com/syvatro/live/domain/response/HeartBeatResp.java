/*
 * Holds one int, play_back_limit, behind a getter and setter; it reads 0 until set.
 */
package com.syvatro.live.domain.response;

public class HeartBeatResp {


    /**
     * play_back_limit : 5
     */

    private int play_back_limit;

    public int getPlay_back_limit() {
        return play_back_limit;
    }

    public void setPlay_back_limit(int play_back_limit) {
        this.play_back_limit = play_back_limit;
    }
}
