/*
 * Holds a teacher's comment on an exercise and passes it between components as a Parcelable. All
 * three fields have getters only. writeToParcel and the Parcel constructor move them in the same
 * order.
 */
package com.syvatro.live.domain.timu.status;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The teacher's comment on a submitted exercise: who wrote it, when (seconds) and its HTML content.
 */
public class TimuTeacherComment implements Parcelable {
    private String teacherName;
    /**
     * date is a double, so a seconds value can keep a fraction. Turning it into milliseconds means
     * multiplying by 1000 before casting to long.
     */
    private double date;
    private String content;

    public TimuTeacherComment() {
    }

    public String getTeacherName() {
        return teacherName;
    }

    public double getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(teacherName);
        // writeDouble and readDouble move the full 64-bit value, so no precision is lost in the
        // round trip.
        dest.writeDouble(date);
        dest.writeString(content);
    }

    protected TimuTeacherComment(Parcel in) {
        teacherName = in.readString();
        date = in.readDouble();
        content = in.readString();
    }

    public static final Creator<TimuTeacherComment> CREATOR = new Creator<TimuTeacherComment>() {
        @Override
        public TimuTeacherComment createFromParcel(Parcel source) {
            return new TimuTeacherComment(source);
        }

        @Override
        public TimuTeacherComment[] newArray(int size) {
            return new TimuTeacherComment[size];
        }
    };
}
