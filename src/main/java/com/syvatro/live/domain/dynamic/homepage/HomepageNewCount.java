/*
 * Gson model holding four integer counts, read from the keys newMessage, living, hasNotSubmit and
 * hasNotRead. Plain getters and setters expose them. equals and hashCode both use all four fields,
 * so two instances with the same counts are equal and hash alike.
 */
package com.syvatro.live.domain.dynamic.homepage;

import com.google.gson.annotations.SerializedName;

public class HomepageNewCount {
    @SerializedName("newMessage")
    private int mNewMessageCount;

    @SerializedName("living")
    private int mToClassCount;

    @SerializedName("hasNotSubmit")
    private int mToHomeworkCount;

    @SerializedName("hasNotRead")
    private int mToReportCount;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof check also rejects null, so equals(null) returns false before any cast is
        // tried.
        if (!(o instanceof HomepageNewCount)) return false;
        HomepageNewCount that = (HomepageNewCount) o;
        if (this.getNewMessageCount() != that.getNewMessageCount()) return false;
        if (this.getToClassCount() != that.getToClassCount()) return false;
        if (this.getToHomeworkCount() != that.getToHomeworkCount()) return false;
        return this.getToReportCount() == that.getToReportCount();
    }

    public int getNewMessageCount() {
        return mNewMessageCount;
    }

    public int getToClassCount() {
        return mToClassCount;
    }

    public int getToHomeworkCount() {
        return mToHomeworkCount;
    }

    public int getToReportCount() {
        return mToReportCount;
    }

    @Override
    public int hashCode() {
        // Folds the fields with the usual 31 multiplier in the same order equals compares them;
        // for counts 1, 0, 2, 0 this gives ((1*31+0)*31+2)*31+0 = 29853.
        int result = getNewMessageCount();
        result = 31 * result + getToClassCount();
        result = 31 * result + getToHomeworkCount();
        result = 31 * result + getToReportCount();
        return result;
    }

    /**
     * The setters change fields that feed hashCode, so mutating an instance while it sits in a
     * hash-based collection leaves it filed under a stale hash.
     */
    public void setNewMessageCount(int newMessageCount) {
        mNewMessageCount = newMessageCount;
    }

    public void setToClassCount(int toClassCount) {
        mToClassCount = toClassCount;
    }

    public void setToHomeworkCount(int toHomeworkCount) {
        mToHomeworkCount = toHomeworkCount;
    }

    public void setToReportCount(int toReportCount) {
        mToReportCount = toReportCount;
    }
}
