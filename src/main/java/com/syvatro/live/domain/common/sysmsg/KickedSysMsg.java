/*
 * Kicked-out message: Gson fills the current and old tokens and a platform string. The two
 * constants are known platform values, but the platform field and its setter accept any string, so
 * code comparing against them must handle other values and null.
 */
package com.syvatro.live.domain.common.sysmsg;

import com.google.gson.annotations.SerializedName;

public class KickedSysMsg extends BaseSysMsg {

    public static final String PLATFORM_WEB = "platform_web";
    public static final String PLATFORM_APP = "platform_app";
    @SerializedName("current_token") private String currentToken;
    @SerializedName("old_token") private String oldToken;
    @SerializedName("platform") private String platform;

    /**
     * Returns the token from "current_token"; the old token comes from a separate key and may
     * differ.
     */
    public String getCurrentToken() {
        return currentToken;
    }

    public String getOldToken() {
        return oldToken;
    }

    public String getPlatform() {
        return platform;
    }

    public void setCurrentToken(String currentToken) {
        this.currentToken = currentToken;
    }

    public void setOldToken(String oldToken) {
        this.oldToken = oldToken;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
