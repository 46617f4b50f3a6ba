/*
 * Holds the diamond reward count that Gson reads from the point_num key, through a plain getter
 * and setter.
 */
package com.syvatro.live.domain.live.box;

import com.google.gson.annotations.SerializedName;

public class GotBoxEntity {
    @SerializedName("point_num") private int mPointNum;//奖励的钻石数

    public int getPointNum() {
        return mPointNum;
    }

    public void setPointNum(int pointNum) {
        mPointNum = pointNum;
    }
}
