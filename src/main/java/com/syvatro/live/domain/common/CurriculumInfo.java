/*
 * Holds curriculum-level data that Gson fills from the JSON keys named in each @SerializedName
 * annotation. Plain getters and setters read and write each field, with no checks or derived
 * values. Progress and trial information come in as nested CurriculumProgress and TrailInfo
 * objects, which stay null when their keys are absent. Numeric fields left out of the JSON keep
 * the Java defaults: 0, 0.0 and false.
 */
package com.syvatro.live.domain.common;

import com.google.gson.annotations.SerializedName;

public class CurriculumInfo {

    @SerializedName("todo")
    private int todo;

    @SerializedName("toView")
    private int toView;

    /**
     * Filled from the JSON key status, so a prefixed field name still maps to the plain key.
     */
    @SerializedName("status")
    private int mStatus;

    /**
     * Kept as a double, so a JSON number with a fraction or a large value is read without Gson
     * failing on an integer parse.
     */
    @SerializedName("nextLessonAt")
    private double mNextlessonat;

    @SerializedName("progress")
    private CurriculumProgress mProgress;

    /**
     * Filled from the JSON key freeTrailInfo, whose name differs from the field name.
     */
    @SerializedName("freeTrailInfo")
    private TrailInfo mTrailInfo;

    @SerializedName("classID")
    private String mClassId;

    @SerializedName("haveTrailed")
    private boolean mHaveTrailed;

    @SerializedName("buyState")
    private int mBuyState;

    /**
     * Filled from the JSON key type, whose name differs from the field name.
     */
    @SerializedName("type")
    private int mZbooType;

    public int getBuyState() {
        return mBuyState;
    }

    public String getClassId() {
        return mClassId;
    }

    public double getNextlessonat() {
        return mNextlessonat;
    }

    public CurriculumProgress getProgress() {
        return mProgress;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getToView() {
        return toView;
    }

    public int getTodo() {
        return todo;
    }

    public TrailInfo getTrailInfo() {
        return mTrailInfo;
    }

    public int getZbooType() {
        return mZbooType;
    }

    public boolean isHaveTrailed() {
        return mHaveTrailed;
    }

    public void setBuyState(int buyState) {
        mBuyState = buyState;
    }

    public void setClassId(String classId) {
        mClassId = classId;
    }

    public void setHaveTrailed(boolean haveTrailed) {
        mHaveTrailed = haveTrailed;
    }

    public void setNextlessonat(double nextlessonat) {
        mNextlessonat = nextlessonat;
    }

    public void setProgress(CurriculumProgress progress) {
        mProgress = progress;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void setToView(int toView) {
        this.toView = toView;
    }

    public void setTodo(int todo) {
        this.todo = todo;
    }

    public void setTrailInfo(TrailInfo trailInfo) {
        mTrailInfo = trailInfo;
    }

    public void setZbooType(int zbooType) {
        mZbooType = zbooType;
    }
}
