/*
 * Gson-mapped wrapper for one count value; a missing count key reads as 0.
 */
package com.syvatro.live.domain.live;

import com.google.gson.annotations.SerializedName;

public class LiveroomCount {

    @SerializedName("count")
    private int mCount;


    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }
}
