/*
 * Carries one lesson's exam as Gson parses it: question count, countdowns, start and end
 * timestamps, score, paper assignment id and two status codes. mStatus is compared against the
 * EXAM_STATUS_* values and mFinishStatus against the FINISH_STATUS_* values, and isFinished
 * reduces the latter to a single yes or no. The class has no Parcel support. Its field comments
 * give timestamps in seconds, while the Parcelable exam classes' comments say milliseconds, so
 * convert before mixing them.
 */
package com.syvatro.live.domain.live.exam;

import com.google.gson.annotations.SerializedName;

/**
 * The constant groups reuse small numbers. For example, 1 means not started for the exam status
 * but finished for the finish status, so each group must be checked only against its own field.
 */
public class LessonExamInfo {

    /** 直播不存在此考试 */
    public static final int EXAM_STATUS_NONE = 0;
    /** 未开始 */
    public static final int EXAM_STATUS_NOT_START = 1;
    /** 可开始 */
    public static final int EXAM_STATUS_ING = 2;
    /** 已结束 */
    public static final int EXAM_STATUS_END = 3;
    /** 已完成 */
    public static final int FINISH_STATUS_FINISHED = 1;
    /** 待公布 */
    public static final int FINISH_STATUS_WAITING = 2;
    /** 未参加(已经结束) */
    public static final int FINISH_STATUS_NOT = 3;

    /** 直播不存在此重考 */
    public static final int REEXAM_STATUS_NONE = 0;
    /** 未开始 */
    public static final int REEXAM_STATUS_NOT_START = 1;
    /** 可开始 */
    public static final int REEXAM_STATUS_ING = 2;
    /** 已结束 */
    public static final int REEXAM_STATUS_END = 3;

    @SerializedName("count")
    private int mCount;//题目数
    @SerializedName("end_cut_down")
    private int mEndCutDown;//距结束时间(秒)
    @SerializedName("end_time")
    private long mEndTime;//结束时间时间戳(秒)
    /**
     * Takes FINISH_STATUS_* codes. If finish_status is absent, Gson leaves the int at 0, which
     * matches no constant, and isFinished then returns false.
     */
    @SerializedName("finish_status")
    private int mFinishStatus;//完成状态：1-已完成；2-待公布；3-未参加
    @SerializedName("paper_assignment_id")
    private String mPaperAssignmentId;
    /**
     * The score is a float, so fractional points such as 7.5 survive parsing.
     */
    @SerializedName("point")
    private float mPoint;//分数
    @SerializedName("start_cut_down")
    private int mStartCutDown;//距开始时间(秒)
    @SerializedName("start_time")
    private long mStartTime;//开始时间时间戳(秒)
    /**
     * Takes EXAM_STATUS_* codes. An absent status key also leaves 0, which reads the same as
     * EXAM_STATUS_NONE.
     */
    @SerializedName("status")
    private int mStatus;//状态：0-直播不存在此考试；1-未开始；2-可开始做题；3-结束做题
    @SerializedName("title")
    private String mTitle;

    public int getCount() {
        return mCount;
    }

    public int getEndCutDown() {
        return mEndCutDown;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public int getFinishStatus() {
        return mFinishStatus;
    }

    public String getPaperAssignmentId() {
        return mPaperAssignmentId;
    }

    public float getPoint() {
        return mPoint;
    }

    public int getStartCutDown() {
        return mStartCutDown;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * True only for code 1. A pending result (2), a missed exam (3) and an absent value (0) all
     * return false.
     */
    public boolean isFinished() {
        return mFinishStatus == FINISH_STATUS_FINISHED;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setEndCutDown(int endCutDown) {
        mEndCutDown = endCutDown;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void setFinishStatus(int finishStatus) {
        mFinishStatus = finishStatus;
    }

    public void setPaperAssignmentId(String paperAssignmentId) {
        mPaperAssignmentId = paperAssignmentId;
    }

    public void setPoint(float point) {
        mPoint = point;
    }

    public void setStartCutDown(int startCutDown) {
        mStartCutDown = startCutDown;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
