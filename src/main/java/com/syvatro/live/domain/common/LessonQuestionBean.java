/*
 * Describes one lesson's question set: its type, done and total counts, status, deadline,
 * accuracy, title and lesson number. It is a plain bean with no serialization annotations or
 * Parcel support. isOverTime is its only derived value, and it compares the stored deadline with
 * the device clock.
 */
package com.syvatro.live.domain.common;

public class LessonQuestionBean {

    public static final int OBJECTIVE_TYPE = 0;
    public static final int SUBJECTIVE_TYPE = 1;
    public static final int SPOKEN_TYPE = 2;

    //practice status
    public static final int NOT_FINISH_SUBJECTIVE_STATUS = 1;//未完成
    public static final int FINISH_SUBJECTIVE_CORRECTING_STATUS = 2;//待批改
    public static final int FINISH_SUBJECTIVE_CORRECTED_STATUS = 3;//已批改
    public static final int FINISH_SUBJECTIVE_RETURN_STATUS = 4;//已退回
    public static final int FINISH_SUBJECTIVE_OVER_TIME_STATUS = 5;//已过期

    /**
     * These spoken codes reuse the values 1 and 2 of the subjective status codes above, so a
     * status value on its own does not tell which group it belongs to.
     */
    public static final int SPOKEN_DOING_STATUS = 1;//口语未批改
    public static final int SPOKEN_DONE_STATUS = 2;//口语已批改

    public String getCurriculumId() {
        return curriculumId;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getDoneNum() {
        return doneNum;
    }

    public void setDoneNum(int doneNum) {
        this.doneNum = doneNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getAfterClassSubjectEndTime() {
        return afterClassSubjectEndTime;
    }

    public void setAfterClassSubjectEndTime(long afterClassSubjectEndTime) {
        this.afterClassSubjectEndTime = afterClassSubjectEndTime;
    }

    public int getAfterClassObjectAccuracy() {
        return afterClassObjectAccuracy;
    }

    public void setAfterClassObjectAccuracy(int afterClassObjectAccuracy) {
        this.afterClassObjectAccuracy = afterClassObjectAccuracy;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLessonNum() {
        return lessonNum;
    }

    public void setLessonNum(int lessonNum) {
        this.lessonNum = lessonNum;
    }

    /**
     * True once afterClassSubjectEndTime is strictly earlier than System.currentTimeMillis(), so
     * the deadline must be in epoch milliseconds. For example, a deadline of 1,000 against a clock
     * of 5,000 gives true, and a deadline equal to the current time gives false. An unset deadline
     * stays 0 and therefore reports overdue.
     */
    public boolean isOverTime() {
        return afterClassSubjectEndTime < System.currentTimeMillis();
    }

    private String title;
    private String lessonId;
    private String curriculumId;
    private int type;
    private int totalNum;
    private int doneNum;
    private int status;
    private int lessonNum;
    private long afterClassSubjectEndTime;
    private int afterClassObjectAccuracy;

}
