/*
 * Carries two counters, total and done, read by Gson from JSON keys of the same names; both stay 0
 * when a key is missing.
 */
package com.syvatro.live.domain.common;

import com.google.gson.annotations.SerializedName;

public class CurriculumProgress {

    @SerializedName("total")
    private int mTotal;

    @SerializedName("done")
    private int mDone;

    public int getDone() {
        return mDone;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setDone(int done) {
        mDone = done;
    }

    public void setTotal(int total) {
        mTotal = total;
    }
}
