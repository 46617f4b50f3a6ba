/*
 * Holds the students under the "student_list" JSON key and parcels them as a typed list of
 * ScanStudent.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ScanStudentList implements Parcelable {

    @SerializedName("student_list")
    private ArrayList<ScanStudent> mStudentList;

    public ArrayList<ScanStudent> getStudentList() {
        // Creates and stores an empty list when none is set, so callers never get null and items
        // they add are kept in this object.
        if(mStudentList == null){
            mStudentList = new ArrayList<>();
        }
        return mStudentList;
    }

    public void setStudentList(ArrayList<ScanStudent> mStudentList) {
        this.mStudentList = mStudentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as -1 and read back as null by createTypedArrayList, and
        // getStudentList then replaces it with an empty list.
        dest.writeTypedList(this.mStudentList);
    }

    protected ScanStudentList(Parcel in) {
        this.mStudentList = in.createTypedArrayList(ScanStudent.CREATOR);
    }

    public static final Creator<ScanStudentList> CREATOR = new Creator<ScanStudentList>() {
        @Override
        public ScanStudentList createFromParcel(Parcel source) {
            return new ScanStudentList(source);
        }

        @Override
        public ScanStudentList[] newArray(int size) {
            return new ScanStudentList[size];
        }
    };
}
