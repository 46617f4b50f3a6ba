/*
 * Gson-mapped wrapper for the single liveroom_token string, which reads as null when the key is
 * missing from the JSON.
 */
package com.syvatro.live.domain.live;

import com.google.gson.annotations.SerializedName;

public class LiveroomToken {
    @SerializedName("liveroom_token")
    private String mLiveroomToken;

    public String getLiveroomToken() {
        return mLiveroomToken;
    }

    public void setLiveroomToken(String liveroomToken) {
        mLiveroomToken = liveroomToken;
    }
}
