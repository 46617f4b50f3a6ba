/*
 * Wraps a list of Grade objects read from the grade_list key and passes it through a Parcel as a
 * typed list, rebuilt with Grade.CREATOR.
 */
package com.syvatro.live.params.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.user.Grade;

import java.util.ArrayList;

public class GradeInfoList implements Parcelable {

    @SerializedName("grade_list")
    private ArrayList<Grade> gradeList;

    protected GradeInfoList(Parcel in) {
        gradeList = in.createTypedArrayList(Grade.CREATOR);
    }

    /**
     * Replaces a null list with an empty one and keeps it, so callers can iterate or add without
     * null checks; the field is null when Gson finds no grade_list key or when a null list was
     * parceled.
     */
    public ArrayList<Grade> getGradeList() {
        if (gradeList == null) {
            gradeList = new ArrayList<>();
        }
        return gradeList;
    }

    public static final Creator<GradeInfoList> CREATOR = new Creator<GradeInfoList>() {
        @Override
        public GradeInfoList createFromParcel(Parcel in) {
            return new GradeInfoList(in);
        }

        @Override
        public GradeInfoList[] newArray(int size) {
            return new GradeInfoList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(gradeList);
    }
}
