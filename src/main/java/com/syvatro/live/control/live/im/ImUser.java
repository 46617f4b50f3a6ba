/*
 * Holds the sender profile carried with live-room chat messages: an id, a name, an avatar URL, a
 * continuous-correct count and a number-one flag, read and written by Gson under the
 * SerializedName keys. The checked flag has no such key and is kept for local use through its
 * setter.
 */
package com.syvatro.live.control.live.im;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.util.DateUtil;

/**
 * 描述：直播间消息用到的用户信息
 *
 */
public class ImUser {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("portrait")
    private String portrait;

    @SerializedName("continue_true_num")
    private int continueTrueNum;

    @SerializedName("is_num_one")
    private boolean isNumOne;

    private boolean checked;

    public int getContinueTrueNum() {
        return continueTrueNum;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        // When the data carried no portrait, an avatar URL is built from the API base URL, this
        // user's id and DateUtil.getQuarterHourTimestamp(). It is then stored back into the field,
        // so later calls return that same URL instead of building a new one.
        if (TextUtils.isEmpty(portrait)) {
            portrait = ApiUrls.getGoatBaseUrl()
                    + String.format("tequila/student/%s/avatar?time=%s", getId(), DateUtil.getQuarterHourTimestamp());
        }
        return portrait;
    }

    public String getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isNumOne() {
        return isNumOne;
    }

    public void setContinueTrueNum(int continueTrueNum) {
        this.continueTrueNum = continueTrueNum;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumOne(boolean numOne) {
        isNumOne = numOne;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setId(String id) {
        this.id = id;
    }
}
