/*
 * Describes one upcoming lesson as parsed by Gson from lesson_id, lesson_num, lesson_title and the
 * start and end datetimes, and passes it between Android components as a Parcelable. The only
 * declared constructor reads from a Parcel. getTitleString builds a display title from the lesson
 * number and title.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NextLesson implements Parcelable {
    @SerializedName("lesson_id")
    private String mLessonId;//当前课程的唯一id

    @SerializedName("lesson_num")
    private int mLessonNum;//课节序号

    @SerializedName("lesson_title")
    private String mLessonTitle;//课程标题

    /**
     * Start and end times are stored as doubles exactly as received, and no unit is applied or
     * converted here.
     */
    @SerializedName("lesson_start_datetime")
    private double mStartTime;//讲课开始时间

    @SerializedName("lesson_end_datetime")
    private double mEndTime;//讲课结束时间

    /**
     * Reads in the exact order that writeToParcel writes: id, number, title, start, end. Changing
     * one side alone shifts every later value.
     */
    protected NextLesson(Parcel in) {
        mLessonId = in.readString();
        mLessonNum = in.readInt();
        mLessonTitle = in.readString();
        mStartTime = in.readDouble();
        mEndTime = in.readDouble();
    }
    public double getEndTime() {
        return mEndTime;
    }

    public String getLessonId() {
        return mLessonId;
    }

    public int getLessonNum() {
        return mLessonNum;
    }

    public String getLessonTitle() {
        return mLessonTitle;
    }

    public double getStartTime() {
        return mStartTime;
    }

    public void setEndTime(double endTime) {
        mEndTime = endTime;
    }

    public void setLessonId(String lessonId) {
        mLessonId = lessonId;
    }

    public void setLessonNum(int lessonNum) {
        mLessonNum = lessonNum;
    }

    public void setLessonTitle(String lessonTitle) {
        mLessonTitle = lessonTitle;
    }

    public void setStartTime(double startTime) {
        mStartTime = startTime;
    }

    public String getTitleString(){
        // Example: lesson number 3 with the title Review gives 第3次课 Review. A null title appends
        // the text null.
        return "第" + getLessonNum() + "次课 " + getLessonTitle();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLessonId);
        dest.writeInt(mLessonNum);
        dest.writeString(mLessonTitle);
        dest.writeDouble(mStartTime);
        dest.writeDouble(mEndTime);
    }

    public static final Creator<NextLesson> CREATOR = new Creator<NextLesson>() {
        @Override
        public NextLesson createFromParcel(Parcel in) {
            return new NextLesson(in);
        }

        @Override
        public NextLesson[] newArray(int size) {
            return new NextLesson[size];
        }
    };
}
