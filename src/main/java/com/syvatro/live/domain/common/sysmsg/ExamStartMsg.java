/*
 * Message that an exam is about to start; it adds only the lesson id from "lesson_id".
 */
package com.syvatro.live.domain.common.sysmsg;

import com.google.gson.annotations.SerializedName;

/**
 * 考试将要开始
 */

public class ExamStartMsg extends BaseSysMsg {
    /**
     * 课程ID
     */
    @SerializedName("lesson_id")
    private  String mLessonId;

    public String getLessonId() {
        return mLessonId;
    }

    public void setLessonId(String lessonId) {
        mLessonId = lessonId;
    }
}
