/*
 * Gives the new number of people in a live room, with Gson mapping liveroom_id and count onto the
 * fields.
 */
package com.syvatro.live.domain.common.sysmsg;

import com.google.gson.annotations.SerializedName;

/**
 * 直播间人数变化通知 (type 5)
 */
public class RoomPeopleCountSysMsg extends BaseSysMsg {
    @SerializedName("liveroom_id")
    private String liveroomId;
    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }
}
