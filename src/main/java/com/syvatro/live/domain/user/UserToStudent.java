/*
 * Wraps a single StudentInfo so it can pass between Android components as a Parcel.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 切换学生
 */
public class UserToStudent implements Parcelable {

    private StudentInfo student;

    public StudentInfo getStudent() {
        return student;
    }

    public void setStudent(StudentInfo student) {
        this.student = student;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the nested StudentInfo as a Parcelable, including its class name, so the
        // constructor below can rebuild it. A null student is written and read back as null.
        dest.writeParcelable(this.student, flags);
    }

    protected UserToStudent(Parcel in) {
        // StudentInfo's class loader is passed so that the nested type can be found during
        // unparceling.
        this.student = in.readParcelable(StudentInfo.class.getClassLoader());
    }

    public static final Creator<UserToStudent> CREATOR = new Creator<UserToStudent>() {
        @Override
        public UserToStudent createFromParcel(Parcel source) {
            return new UserToStudent(source);
        }

        @Override
        public UserToStudent[] newArray(int size) {
            return new UserToStudent[size];
        }
    };
}
