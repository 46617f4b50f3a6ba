/*
 * Holds one homework entry that Gson reads from JSON keys such as paper_assignment_id and
 * is_submitted. Each field has a plain getter and setter, and no field is derived from another. A
 * key missing from the JSON leaves the id null, the count 0 and the flags false.
 */
package com.syvatro.live.domain.live.homework;

import com.google.gson.annotations.SerializedName;

/**
 * 作业信息
 */

public class LiveHomeworkInfo {

    /**
     * 来源为题库
     */
    private static final int SOURCE_FROM_TIKU = 1;

    @SerializedName("paper_assignment_id")
    private String mAssignmentId;
    @SerializedName("count")
    private int mCount;
    @SerializedName("is_open")
    private boolean mIsOpen;
    @SerializedName("is_submitted")
    private boolean mIsSubmitted;
    /**
     * 作业来源
     * @see #SOURCE_FROM_TIKU
     */
    @SerializedName("source")
    private int mSource;

    public String getAssignmentId() {
        return mAssignmentId;
    }

    /**
     * Returns true only when source equals SOURCE_FROM_TIKU (1). Any other value gives false,
     * including 0 when the source key is absent.
     */
    public boolean isFromTiku() {
        return mSource == SOURCE_FROM_TIKU;
    }

    public int getCount() {
        return mCount;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public boolean isSubmitted() {
        return mIsSubmitted;
    }

    public void setAssignmentId(String assignmentId) {
        mAssignmentId = assignmentId;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setOpen(boolean open) {
        mIsOpen = open;
    }

    public void setSource(int source) {
        mSource = source;
    }

    public void setSubmitted(boolean submitted) {
        mIsSubmitted = submitted;
    }

    public int getSource() {
        return mSource;
    }
}
