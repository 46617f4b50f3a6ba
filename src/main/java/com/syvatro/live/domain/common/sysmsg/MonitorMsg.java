/*
 * Monitoring photo message: it carries the student, photo address, live room, lesson and class
 * ids, each filled by Gson from its own key. All five are strings stored without checks, and any
 * key missing from the JSON leaves its field null.
 */
package com.syvatro.live.domain.common.sysmsg;

import com.google.gson.annotations.SerializedName;

public class MonitorMsg extends BaseSysMsg{
    @SerializedName("student_id")
    private String mStudentId;
    @SerializedName("monitor_photo_url")
    private String mPhotoUrl;
    @SerializedName("liveroom_id")
    private String mLiveroomId;
    @SerializedName("lesson_id")
    private String mLessonId;
    @SerializedName("class_id")
    private String mClassId;


    public String getClassId() {
        return mClassId;
    }

    public String getLessonId() {
        return mLessonId;
    }

    public String getLiveroomId() {
        return mLiveroomId;
    }

    /**
     * Returns the address from "monitor_photo_url"; it is not checked and may be null.
     */
    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public String getStudentId() {
        return mStudentId;
    }

    public void setClassId(String mClassId) {
        this.mClassId = mClassId;
    }

    public void setLessonId(String mLessonId) {
        this.mLessonId = mLessonId;
    }

    public void setLiveroomId(String mLiveroomId) {
        this.mLiveroomId = mLiveroomId;
    }

    public void setPhotoUrl(String mPhotoUrl) {
        this.mPhotoUrl = mPhotoUrl;
    }

    public void setStudentId(String mStudentId) {
        this.mStudentId = mStudentId;
    }
}
