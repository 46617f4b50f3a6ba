/*
 * Maps the JSON boolean mute_status; a missing key leaves isGag() false.
 */
package com.syvatro.live.domain.im;

import com.google.gson.annotations.SerializedName;

public class IsGag {
    @SerializedName("mute_status")
    private boolean isGag;

    public boolean isGag() {
        return isGag;
    }

    public void setGag(boolean gag) {
        isGag = gag;
    }
}
