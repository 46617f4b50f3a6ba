/*
 * Carries a reward's claimed flag and point value read from JSON, with hasGet() turning the int
 * flag into a boolean.
 */
package com.syvatro.live.domain.xpet;

import com.google.gson.annotations.SerializedName;

public class RewardStatus {
    @SerializedName("hasGet")
    private int mHasGet;
    @SerializedName("point")
    private int mPoint;

    public int getHasGet() {
        return mHasGet;
    }

    public int getPoint() {
        return mPoint;
    }

    /**
     * True only when the flag is exactly 1; 0, 2 or -1 all give false.
     */
    public boolean hasGet() {
        return mHasGet == 1;
    }

    public void setHasGet(int hasGet) {
        mHasGet = hasGet;
    }

    public void setPoint(int point) {
        mPoint = point;
    }
}
