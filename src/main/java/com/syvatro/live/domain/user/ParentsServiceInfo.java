/*
 * Holds five boolean flags, each read from a JSON key spelled exactly like its field, with no
 * other logic.
 */
package com.syvatro.live.domain.user;

import com.google.gson.annotations.SerializedName;

/**
 * 家长服务信息
 */
public class ParentsServiceInfo {


    /**
     * A flag whose key is missing from the JSON stays false.
     */
    @SerializedName("isPY")
    private boolean isPY;
    @SerializedName("isSS")
    private boolean isSS;
    @SerializedName("isWX")
    private boolean isWX;
    @SerializedName("isXH")
    private boolean isXH;
    @SerializedName("isXHVIP")
    private boolean isXHVIP;

    public boolean isPY() {
        return isPY;
    }

    public boolean isSS() {
        return isSS;
    }

    public boolean isWX() {
        return isWX;
    }

    public boolean isXH() {
        return isXH;
    }

    public boolean isXHVIP() {
        return isXHVIP;
    }

    /**
     * The setters drop the "is" prefix: setPY writes isPY, and likewise for the other four.
     */
    public void setPY(boolean PY) {
        isPY = PY;
    }

    public void setSS(boolean SS) {
        isSS = SS;
    }

    public void setWX(boolean WX) {
        isWX = WX;
    }

    public void setXH(boolean XH) {
        isXH = XH;
    }

    public void setXHVIP(boolean XHVIP) {
        isXHVIP = XHVIP;
    }
}
