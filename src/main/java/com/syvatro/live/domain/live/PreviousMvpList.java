/*
 * Wraps the students list of an MVP response read by Gson and always hands out a non-null list.
 */
package com.syvatro.live.domain.live;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.im.MvpStudent;

import java.util.ArrayList;

/**
 * MVP返回
 */

public class PreviousMvpList {
    @SerializedName("students")
    private ArrayList<MvpStudent> mPreviousMvpList;

    public ArrayList<MvpStudent> getPreviousMvpList() {
        // Creates and stores an empty list on first access, so callers never see null and any
        // items they add stay in this object.
        if (mPreviousMvpList == null) {
            mPreviousMvpList = new ArrayList<>();
        }
        return mPreviousMvpList;
    }

    public void setPreviousMvpList(ArrayList<MvpStudent> previousMvpList) {
        mPreviousMvpList = previousMvpList;
    }

}
