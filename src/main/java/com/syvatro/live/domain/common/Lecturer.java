/*
 * Holds a lecturer's id, name and portrait value, filled by Gson from lecturer_id, name and
 * portrait. The class implements Parcelable. writeToParcel and the Parcel constructor handle the
 * same three strings in the same order, and CREATOR ties them together for Android. Besides the
 * no-argument constructor, a three-argument constructor fills all fields directly.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Lecturer implements Parcelable {

    @SerializedName("lecturer_id")
    private String lecturerId;

    /**
     * Filled from the JSON key name, not lecturer_name.
     */
    @SerializedName("name")
    private String lecturerName;

    /**
     * Filled from the JSON key portrait.
     */
    @SerializedName("portrait")
    private String lecturerPortrait;

    public Lecturer() {
    }

    public String getLecturerId() {
        return lecturerId;
    }

    public String getLecturerName() {
        return lecturerName;
    }

    public String getLecturerPortrait() {
        return lecturerPortrait;
    }

    public void setLecturerId(String lecturerId) {
        this.lecturerId = lecturerId;
    }

    public void setLecturerName(String lecturerName) {
        this.lecturerName = lecturerName;
    }

    public void setLecturerPortrait(String lecturerPortrait) {
        this.lecturerPortrait = lecturerPortrait;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.lecturerId);
        dest.writeString(this.lecturerName);
        dest.writeString(this.lecturerPortrait);
    }

    public Lecturer(String lecturerId, String lecturerName, String lecturerPortrait) {
        this.lecturerId = lecturerId;
        this.lecturerName = lecturerName;
        this.lecturerPortrait = lecturerPortrait;
    }

    /**
     * Reads the strings back in write order. A field that was null when written comes back as
     * null.
     */
    protected Lecturer(Parcel in) {
        this.lecturerId = in.readString();
        this.lecturerName = in.readString();
        this.lecturerPortrait = in.readString();
    }

    /**
     * Used by Android to rebuild instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<Lecturer> CREATOR = new Parcelable.Creator<Lecturer>() {
        @Override
        public Lecturer createFromParcel(Parcel source) {
            return new Lecturer(source);
        }

        @Override
        public Lecturer[] newArray(int size) {
            return new Lecturer[size];
        }
    };
}
