/*
 * Wraps one entry that Gson fills from JSON, where dataType tells whether it carries a Lesson
 * (LESSON, 1) or a PeriodExam (STAGE, 2). Nothing here checks that the matching field is non-null,
 * so check both dataType and null before reading either object.
 */
package com.syvatro.live.domain.common;

import com.google.gson.annotations.SerializedName;

public class NewLesson {

    public static final int LESSON=1;
    public static final int STAGE=2;

    @SerializedName("data_type")
    private int dataType;
    @SerializedName("lesson")
    private Lesson lesson;
    @SerializedName("period_exam")
    private PeriodExam periodExam;

    public Lesson getLesson() {
        return lesson;
    }

    public void setLesson(Lesson lesson) {
        this.lesson = lesson;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public PeriodExam getPeriodExam() {
        return periodExam;
    }

    public void setPeriodExam(PeriodExam periodExam) {
        this.periodExam = periodExam;
    }
}
