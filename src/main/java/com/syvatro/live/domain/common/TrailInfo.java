/*
 * Holds a lesson id, lesson number and lesson title, bound by Gson to lesson_id, lesson_num and
 * lesson_title, the same keys that NextLesson uses. It has no start or end times and no Parcelable
 * support.
 */
package com.syvatro.live.domain.common;

import com.google.gson.annotations.SerializedName;

public class TrailInfo {
    @SerializedName("lesson_id")
    private String mLessonId;//当前课程的id

    @SerializedName("lesson_num")
    private int mLessonNum;//课节序号

    @SerializedName("lesson_title")
    private String mLessonTitle;//课程标题

    public String getLessonId() {
        return mLessonId;
    }

    public int getLessonNum() {
        return mLessonNum;
    }

    public String getLessonTitle() {
        return mLessonTitle;
    }

    public void setLessonId(String lessonId) {
        mLessonId = lessonId;
    }

    public void setLessonNum(int lessonNum) {
        mLessonNum = lessonNum;
    }

    public void setLessonTitle(String lessonTitle) {
        mLessonTitle = lessonTitle;
    }
}
