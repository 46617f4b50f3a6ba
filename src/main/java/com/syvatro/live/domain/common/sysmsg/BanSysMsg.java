/*
 * Adds to the base system message the id of the student who is muted or unmuted.
 */
package com.syvatro.live.domain.common.sysmsg;

import com.google.gson.annotations.SerializedName;

/**
 * 禁言/解除禁言某个学生 (types 3 and 4)
 */
public class BanSysMsg extends BaseSysMsg {
    /**
     * Gson maps the JSON key user_id onto this field.
     */
    @SerializedName("user_id")
    private String userId;

    public String getUserId() {
        return userId;
    }
}
