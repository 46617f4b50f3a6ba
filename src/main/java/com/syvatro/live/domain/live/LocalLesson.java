/*
 * Plain mutable lesson record with id, name, number, video time, download path, teacher and
 * curriculum names and a definition code, copied field by field through an Android Parcel.
 * getTitleString derives a display title from the lesson number and lesson name.
 */
package com.syvatro.live.domain.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地保存的课程内容
 */

public class LocalLesson implements Parcelable {

    private String mLessonId;
    private String mLessonName;
    private int mLessonNum;
    /**
     * A long, written with writeLong and read with readLong; this class applies no unit to it.
     */
    private long mVideoTime;
    private String mDownloadPath;
    private String mTeacherName;//老师名称
    private String mCurriculumName;//课程名称
    /**
     * An int code that this class only stores and parcels; it is 0 until set.
     */
    private int definition;

    public int getDefinition() {
        return definition;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public String getLessonId() {
        return mLessonId;
    }

    public void setLessonId(String lessonId) {
        mLessonId = lessonId;
    }

    public String getLessonName() {
        return mLessonName;
    }

    public void setLessonName(String lessonName) {
        mLessonName = lessonName;
    }

    public int getLessonNum() {
        return mLessonNum;
    }

    public void setLessonNum(int lessonNum) {
        mLessonNum = lessonNum;
    }

    public long getVideoTime() {
        return mVideoTime;
    }

    public void setVideoTime(long videoTime) {
        mVideoTime = videoTime;
    }

    public String getDownloadPath() {
        return mDownloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        mDownloadPath = downloadPath;
    }

    public String getTeacherName() {
        return mTeacherName;
    }

    public void setTeacherName(String teacherName) {
        mTeacherName = teacherName;
    }

    public String getCurriculumName() {
        return mCurriculumName;
    }

    public void setCurriculumName(String curriculumName) {
        mCurriculumName = curriculumName;
    }

    /**
     * Follows the same pattern as LiveRoomInfo's title but uses the lesson name instead of the
     * course name. Lesson 2 named Intro gives the prefix, 2, the fixed text, a space and Intro,
     * and a null name prints as null.
     */
    public String getTitleString(){
        return "第"+ getLessonNum() + "次课 " + getLessonName();
    }

    /**
     * Explicit because the Parcel constructor would otherwise remove the implicit no-argument
     * constructor.
     */
    public LocalLesson() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is id, name, number, video time, path, teacher, curriculum, definition. The Parcel
        // constructor reads in exactly this sequence.
        dest.writeString(this.mLessonId);
        dest.writeString(this.mLessonName);
        dest.writeInt(this.mLessonNum);
        dest.writeLong(this.mVideoTime);
        dest.writeString(this.mDownloadPath);
        dest.writeString(this.mTeacherName);
        dest.writeString(this.mCurriculumName);
        dest.writeInt(this.definition);
    }

    /**
     * Reads must match the writes in type as well as in order: reading mVideoTime with readInt
     * instead of readLong would misalign every later field.
     */
    protected LocalLesson(Parcel in) {
        this.mLessonId = in.readString();
        this.mLessonName = in.readString();
        this.mLessonNum = in.readInt();
        this.mVideoTime = in.readLong();
        this.mDownloadPath = in.readString();
        this.mTeacherName = in.readString();
        this.mCurriculumName = in.readString();
        this.definition = in.readInt();
    }

    /**
     * Android unmarshalling finds this public static CREATOR field to rebuild LocalLesson objects
     * and arrays.
     */
    public static final Parcelable.Creator<LocalLesson> CREATOR = new Parcelable.Creator<LocalLesson>() {
        @Override
        public LocalLesson createFromParcel(Parcel source) {
            return new LocalLesson(source);
        }

        @Override
        public LocalLesson[] newArray(int size) {
            return new LocalLesson[size];
        }
    };
}
