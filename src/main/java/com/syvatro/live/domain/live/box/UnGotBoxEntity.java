/*
 * Gson fills box_id and box_type straight into the fields. No setters exist, so ordinary callers
 * can only read them.
 */
package com.syvatro.live.domain.live.box;

import com.google.gson.annotations.SerializedName;

public class UnGotBoxEntity {
    @SerializedName("box_id") private String mBoxId;//宝箱记录ID
    @SerializedName("box_type") private int mBoxType;//1-点播；2-视频直播；3-互动直播

    public String getBoxId() {
        return mBoxId;
    }

    public int getBoxType() {
        return mBoxType;
    }
}
