/*
 * Wraps the subject list received under the JSON key subjectList and parcels it as a typed list of
 * WrongTitleSubjectInfo, each entry written through that class's own writeToParcel. getSubjectList
 * replaces a null list with a stored empty one, so its result can be passed straight to
 * WrongTitleSubjectInfo.getShowSubject or iterated without a null check.
 */
package com.syvatro.live.domain.wrongtitle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WrongTitleSubjectInfoList implements Parcelable {
    @SerializedName("subjectList")
    private ArrayList<WrongTitleSubjectInfo> subjectList;

    protected WrongTitleSubjectInfoList(Parcel in) {
        // Reads the list with WrongTitleSubjectInfo.CREATOR; a list written as null comes back
        // null until getSubjectList replaces it.
        subjectList = in.createTypedArrayList(WrongTitleSubjectInfo.CREATOR);
    }

    public ArrayList<WrongTitleSubjectInfo> getSubjectList() {
        if (subjectList==null) {
            subjectList = new ArrayList<>();
        }
        return subjectList;
    }

    public void setSubjectList(ArrayList<WrongTitleSubjectInfo> subjectList) {
        this.subjectList = subjectList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(subjectList);
    }

    public static final Creator<WrongTitleSubjectInfoList> CREATOR = new Creator<WrongTitleSubjectInfoList>() {
        @Override
        public WrongTitleSubjectInfoList createFromParcel(Parcel in) {
            return new WrongTitleSubjectInfoList(in);
        }

        @Override
        public WrongTitleSubjectInfoList[] newArray(int size) {
            return new WrongTitleSubjectInfoList[size];
        }
    };
}
