/*
 * Read-only JSON result saying whether a grade needs confirming, the current Grade, and a reason
 * code compared against SYSTEM or OPERATE.
 */
package com.syvatro.live.domain.user;

import com.google.gson.annotations.SerializedName;

public class GradeConfirmInfo {

    /**
     * 确认原因：系统升级
     */
    public static final int SYSTEM = 0;
    /**
     * 操作升年级
     */
    public static final int OPERATE = 1;

    @SerializedName("needConfirm")
    private boolean mNeedConfirm;

    @SerializedName("currentGrade")
    private Grade mCurrentGrade;

    /**
     * Stays 0, the SYSTEM value, when absent.
     */
    @SerializedName("confirmReason")
    private int confirmReason;

    public boolean isNeedConfirm() {
        return mNeedConfirm;
    }

    public Grade getCurrentGrade() {
        return mCurrentGrade;
    }

    public int getConfirmReason() {
        return confirmReason;
    }
}
