/*
 * Holds one point value that Gson reads from the JSON key "point"; the getter and setter only
 * expose that int.
 */
package com.syvatro.live.domain.xpet;

import com.google.gson.annotations.SerializedName;

public class RewardPoint {
    @SerializedName("point")
    private int mPoint;

    public int getPoint() {
        return mPoint;
    }

    public void setPoint(int point) {
        mPoint = point;
    }
}
