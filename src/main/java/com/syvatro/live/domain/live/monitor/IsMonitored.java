/*
 * Holds the single is_monitored flag read from JSON; it stays false when the key is absent.
 */
package com.syvatro.live.domain.live.monitor;

import com.google.gson.annotations.SerializedName;

public class IsMonitored {

    @SerializedName("is_monitored")
    private boolean mIsMonitored;

    public boolean isMonitored() {
        return mIsMonitored;
    }

    public void setMonitored(boolean monitored) {
        mIsMonitored = monitored;
    }
}
