/*
 * Gson-mapped teacher comment with text, a numeric date and the teacher's name. It also travels
 * through an Android Parcel, which writes and reads its three fields in one fixed order.
 */
package com.syvatro.live.domain.homework.list.paper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TeacherComment implements Parcelable {
    @SerializedName("comment")
    private String comment;
    @SerializedName("date")
    private double date;
    @SerializedName("teacherName")
    private String teacherName;

    public String getComment() {
        return comment;
    }

    public double getDate() {
        return date;
    }

    public String getTeacherName() {
        // A null name is replaced by a single space and stored back, so from then on, until
        // setTeacherName(null), parceling writes the space rather than null.
        if (teacherName == null) {
            teacherName = " ";
        }
        return teacherName;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setDate(double date) {
        this.date = date;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor.
     */
    public TeacherComment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the raw field, not getTeacherName(), so a name that was never read still parcels
        // as null.
        parcel.writeString(this.comment);
        parcel.writeDouble(this.date);
        parcel.writeString(this.teacherName);
    }

    protected TeacherComment(Parcel in) {
        this.comment = in.readString();
        this.date = in.readDouble();
        this.teacherName = in.readString();
    }

    public static final Creator<TeacherComment> CREATOR = new Creator<TeacherComment>() {
        @Override
        public TeacherComment createFromParcel(Parcel source) {
            return new TeacherComment(source);
        }

        @Override
        public TeacherComment[] newArray(int size) {
            return new TeacherComment[size];
        }
    };
}
