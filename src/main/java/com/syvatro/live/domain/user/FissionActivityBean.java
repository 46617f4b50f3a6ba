/*
 * Maps two Gson keys, fission_activity_id and is_only_one, onto a String id and a boolean flag.
 */
package com.syvatro.live.domain.user;

import com.google.gson.annotations.SerializedName;

/**
 * 分裂活动入口
 */
public class FissionActivityBean {
    @SerializedName("fission_activity_id")
    private String fissionActivityId;
    @SerializedName("is_only_one")
    private boolean isOnlyOne;

    public String getFissionActivityId() {
        return fissionActivityId;
    }

    public void setFissionActivityId(String fissionActivityId) {
        this.fissionActivityId = fissionActivityId;
    }

    /**
     * The boolean getter is named getIsOnlyOne, not isOnlyOne. The flag reads false until it is
     * set or deserialized.
     */
    public boolean getIsOnlyOne() {
        return isOnlyOne;
    }

    public void setIsOnlyOne(boolean onlyOne) {
        isOnlyOne = onlyOne;
    }
}
