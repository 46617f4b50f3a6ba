/*
 * Homework message that carries only the lesson id from "lesson_id".
 */
package com.syvatro.live.domain.common.sysmsg;

import com.google.gson.annotations.SerializedName;

public class OpenHomeworkMsg extends BaseSysMsg{
    /**
     * 课程ID
     */
    @SerializedName("lesson_id")
    private String mLessonId;

    public String getLessonId() {
        return mLessonId;
    }

    public void setLessonId(String lessonId) {
        this.mLessonId = lessonId;
    }
}
