/*
 * Holds a single token string that Gson reads from the JSON key new_yxtoken.
 */
package com.syvatro.live.domain.live;

import com.google.gson.annotations.SerializedName;

public class YxToken {
    @SerializedName("new_yxtoken")
    private String mYxToken;


    public String getYxToken() {
        return mYxToken;
    }

    public void setYxToken(String yxToken) {
        mYxToken = yxToken;
    }
}
