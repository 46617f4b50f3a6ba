/*
 * Student ranking message: it carries the live room id, the ranked list from "mvp_list", a page
 * address from "template_url" and a last-lesson flag. getMvpList never returns null: it creates
 * and keeps an empty list the first time it finds none, so callers can loop over it without a null
 * check.
 */
package com.syvatro.live.domain.common.sysmsg;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.im.MvpStudent;

import java.util.ArrayList;

public class MvpSysMsg extends BaseSysMsg {
    @SerializedName("liveroom_id")
    private String mLiveRoomId;
    /**
     * 排名
     */
    @SerializedName("mvp_list")
    private ArrayList<MvpStudent> mMvpList;
    /**
     * 页面url
     */
    @SerializedName("template_url")
    private String mOssUrl;
    /**
     * 是否是最后一节课
     */
    @SerializedName("is_last_lesson")
    private boolean mIsLastLesson;

    public boolean isLastLesson() {
        return mIsLastLesson;
    }

    public void setLastLesson(boolean lastLesson) {
        mIsLastLesson = lastLesson;
    }


    public String getLiveRoomId() {
        return mLiveRoomId;
    }

    public void setLiveRoomId(String mLiveRoomId) {
        this.mLiveRoomId = mLiveRoomId;
    }

    /**
     * The list created here is stored in the field, so later calls return the same object and
     * items added by a caller stay in this message.
     */
    public ArrayList<MvpStudent> getMvpList() {
        if (mMvpList == null) {
            mMvpList = new ArrayList<>();
        }
        return mMvpList;
    }

    /**
     * Passing null is allowed: the next getMvpList call replaces it with a new empty list.
     */
    public void setMvpList(ArrayList<MvpStudent> mvpList) {
        this.mMvpList = mvpList;
    }

    public String getOssUrl() {
        return mOssUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.mOssUrl = ossUrl;
    }
}
