/*
 * Carries two visibility flags read from the "courseMall" and "uploadPaper" JSON keys. A key
 * missing from the JSON leaves its flag at false, which the field comments define as hidden.
 */
package com.syvatro.live.domain.user;

import com.google.gson.annotations.SerializedName;

/**
 * 模块配置信息
 */
public class ModuleConfigEntity {

    @SerializedName("courseMall")
    private boolean mCourseMallVisible;// 课程商城按钮显隐控制字段 true:显示 false:隐藏
    @SerializedName("uploadPaper")
    private boolean mHomepagePaperVisible;// 首页我的试卷按钮显隐控制字段 true:显示 false:隐藏

    public boolean isCourseMallVisible() {
        return mCourseMallVisible;
    }

    public boolean isHomepagePaperVisible() {
        return mHomepagePaperVisible;
    }

    public void setCourseMallVisible(boolean mCourseMallVisible) {
        this.mCourseMallVisible = mCourseMallVisible;
    }

    public void setHomepagePaperVisible(boolean mHomepagePaperVisible) {
        this.mHomepagePaperVisible = mHomepagePaperVisible;
    }
}
