/*
 * Holds a lesson number, title and lesson id and passes them between Android components as a
 * Parcelable. It has no Gson annotations, and its only declared constructor reads from a Parcel.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

public class TimuLessonInfo implements Parcelable {
    private int num;
    private String title;
    private String lesson_id;

    /**
     * Reads num, title and lesson_id in the order that writeToParcel writes them, so the two
     * methods must change together.
     */
    protected TimuLessonInfo(Parcel in) {
        num = in.readInt();
        title = in.readString();
        lesson_id = in.readString();
    }

    public static final Creator<TimuLessonInfo> CREATOR = new Creator<TimuLessonInfo>() {
        @Override
        public TimuLessonInfo createFromParcel(Parcel in) {
            return new TimuLessonInfo(in);
        }

        @Override
        public TimuLessonInfo[] newArray(int size) {
            return new TimuLessonInfo[size];
        }
    };

    public String getLesson_id() {
        return lesson_id;
    }

    public int getNum() {
        return num;
    }

    public String getTitle() {
        return title;
    }

    public void setLesson_id(String lesson_id) {
        this.lesson_id = lesson_id;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(num);
        dest.writeString(title);
        dest.writeString(lesson_id);
    }
}
