/*
 * Holds one count read from the JSON key xpoint_count; it stays 0 when the key is absent.
 */
package com.syvatro.live.domain.user;

import com.google.gson.annotations.SerializedName;

public class CrystalBean {

    @SerializedName("xpoint_count")
    private int xpointCount;

    public int getXpointCount() {
        return xpointCount;
    }

    public void setXpointCount(int xpointCount) {
        this.xpointCount = xpointCount;
    }
}
