/*
 * Gson-mapped student entry holding a praise count, id, name and portrait string. It is also
 * Parcelable, so it can be passed between Android components with its four fields kept in one
 * fixed order.
 */
package com.syvatro.live.domain.im;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MvpStudent implements Parcelable {
    /**
     * An int, so a missing praise_num reads as 0.
     */
    @SerializedName("praise_num")
    private int mPraiseNum;
    @SerializedName("student_id")
    private String mStudentId;
    @SerializedName("student_name")
    private String mStudentName;
    @SerializedName("student_portrait")
    private String mStudentPortrait;

    public int getPraiseNum() {
        return mPraiseNum;
    }

    public String getStudentId() {
        return mStudentId;
    }

    public String getStudentName() {
        return mStudentName;
    }

    public String getStudentPortrait() {
        return mStudentPortrait;
    }

    public void setPraiseNum(int praiseNum) {
        mPraiseNum = praiseNum;
    }

    public void setStudentId(String studentId) {
        mStudentId = studentId;
    }

    public void setStudentName(String studentName) {
        mStudentName = studentName;
    }

    public void setStudentPortrait(String studentPortrait) {
        mStudentPortrait = studentPortrait;
    }

    /**
     * Kept explicit because the Parcel constructor below would otherwise remove the implicit
     * no-argument constructor.
     */
    public MvpStudent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The int goes first, then id, name and portrait; the Parcel constructor reads in that
        // exact order, and any mismatch shifts every later value.
        parcel.writeInt(this.mPraiseNum);
        parcel.writeString(this.mStudentId);
        parcel.writeString(this.mStudentName);
        parcel.writeString(this.mStudentPortrait);
    }

    protected MvpStudent(Parcel in) {
        this.mPraiseNum = in.readInt();
        this.mStudentId = in.readString();
        this.mStudentName = in.readString();
        this.mStudentPortrait = in.readString();
    }

    /**
     * Android unmarshalling looks up this public static CREATOR field to rebuild instances and
     * typed arrays.
     */
    public static final Creator<MvpStudent> CREATOR = new Creator<MvpStudent>() {
        @Override
        public MvpStudent createFromParcel(Parcel source) {
            return new MvpStudent(source);
        }

        @Override
        public MvpStudent[] newArray(int size) {
            return new MvpStudent[size];
        }
    };
}
