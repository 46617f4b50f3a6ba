/*
 * Holds one duration value read from the JSON key "duration"; this code sets no unit for it.
 */
package com.syvatro.live.domain.zboolive.ktt;

import com.google.gson.annotations.SerializedName;

public class ZbooLiveKttTime {
    @SerializedName("duration")
    private int mDuration;

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }
}
