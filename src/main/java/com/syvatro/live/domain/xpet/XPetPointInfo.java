/*
 * Read-only holder for an awaken id, a total point count and a url; with no setters, Gson fills
 * the fields by reflection.
 */
package com.syvatro.live.domain.xpet;

import com.google.gson.annotations.SerializedName;

public class XPetPointInfo {
    @SerializedName("awakenID")
    private int awakenID;
    @SerializedName("totalPoint")
    private int mTotalPoint;
    @SerializedName("url")
    private String mUrl;

    public int getAwakenID() {
        return awakenID;
    }

    public int getTotalPoint() {
        return mTotalPoint;
    }

    public String getUrl() {
        return mUrl;
    }
}
