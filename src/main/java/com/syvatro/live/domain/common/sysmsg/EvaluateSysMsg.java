/*
 * Evaluation message for a classroom test: it carries the lesson id and the page address from
 * "template_url".
 */
package com.syvatro.live.domain.common.sysmsg;

import com.google.gson.annotations.SerializedName;

public class EvaluateSysMsg extends BaseSysMsg {
    /**
     * 课程ID
     */
    @SerializedName("lesson_id")
    private String mLessonId;
    /**
     * 页面地址
     */
    @SerializedName("template_url")
    private String mOssUrl;

    public String getLessonId() {
        return mLessonId;
    }

    /**
     * Despite its name, returns the value Gson read from "template_url".
     */
    public String getOssUrl() {
        return mOssUrl;
    }

    public void setLessonId(String lesson_id) {
        this.mLessonId = lesson_id;
    }

    public void setOssUrl(String oss_url) {
        this.mOssUrl = oss_url;
    }
}
