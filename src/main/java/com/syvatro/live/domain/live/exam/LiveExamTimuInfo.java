/*
 * Holds one exam paper as Gson parses it: timing, totals, lesson number and a list of
 * ExamTimuDetail questions. It moves between Android components as a Parcelable. The question list
 * is parcelled through ExamTimuDetail.CREATOR, so each question's own writeToParcel runs nested
 * inside this one. getExamTikuList replaces a null list with a stored empty one, which later
 * callers then share.
 */
package com.syvatro.live.domain.live.exam;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the protected Parcel constructor is declared, so unless an InstanceCreator is registered,
 * Gson creates instances without running any constructor. Field initializers would then be
 * skipped.
 */
public class LiveExamTimuInfo implements Parcelable {
    /**
     * The key here is end_countdown, while start_count_down keeps its underscore, so payloads must
     * use these exact spellings.
     */
    @SerializedName("end_countdown")
    private int endCountDown;//距离结束时间
    @SerializedName("exam_title")
    private String examTitle;//考试标题
    @SerializedName("duration")
    private int duration;//考试时长
    @SerializedName("start_time")
    private long startTime;//开始时间，毫秒
    @SerializedName("end_time")
    private long endTime;//结束时间，毫秒
    @SerializedName("total_score")
    private float totalScore;//满分
    @SerializedName("title_num")
    private int titleNum;//题目数量
    /**
     * startCountDown is an int here, unlike the long in LiveExamStatusInfo, and the Parcel calls
     * below read and write it as an int to match.
     */
    @SerializedName("start_count_down")
    private int startCountDown; //距离开始时间
    @SerializedName("exam_id")
    private String examId;//考试ID

    @SerializedName("lesson_num")
    private int lessonNum;//第几课
    /**
     * If period_exam_tiku_list is absent or null in the JSON, this field stays null until
     * getExamTikuList is called.
     */
    @SerializedName("period_exam_tiku_list")
    private List<ExamTimuDetail> examTikuList;//每一道题的详细信息

    protected LiveExamTimuInfo(Parcel in) {
        examId = in.readString();
        startCountDown = in.readInt();
        endCountDown = in.readInt();
        examTitle = in.readString();
        duration = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        totalScore = in.readFloat();
        titleNum = in.readInt();
        lessonNum = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given null. A list the getter
        // never touched therefore comes back null, not empty.
        examTikuList = in.createTypedArrayList(ExamTimuDetail.CREATOR);
    }

    public static final Creator<LiveExamTimuInfo> CREATOR = new Creator<LiveExamTimuInfo>() {
        @Override
        public LiveExamTimuInfo createFromParcel(Parcel in) {
            return new LiveExamTimuInfo(in);
        }

        @Override
        public LiveExamTimuInfo[] newArray(int size) {
            return new LiveExamTimuInfo[size];
        }
    };

    public int getDuration() {
        return duration;
    }

    public int getEndCountDown() {
        return endCountDown;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getExamId() {
        return examId;
    }

    public List<ExamTimuDetail> getExamTikuList() {
        // Lazily stores an empty list so callers can iterate or add without a null check. Because
        // the list is stored, items added through the returned list are kept and later parcelled.
        if (examTikuList == null) {
            examTikuList = new ArrayList<>();
        }
        return examTikuList;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public int getLessonNum() {
        return lessonNum;
    }

    public int getStartCountDown() {
        return startCountDown;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getTitleNum() {
        return titleNum;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEndCountDown(int endCountDown) {
        this.endCountDown = endCountDown;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    /**
     * Accepts null. The next getExamTikuList call then swaps in a fresh empty list.
     */
    public void setExamTikuList(List<ExamTimuDetail> examTikuList) {
        this.examTikuList = examTikuList;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public void setLessonNum(int lessonNum) {
        this.lessonNum = lessonNum;
    }

    public void setStartCountDown(int startCountDown) {
        this.startCountDown = startCountDown;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitleNum(int titleNum) {
        this.titleNum = titleNum;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must mirror the Parcel constructor: examId, the two int countdowns,
        // title, duration, the two long times, the float score, titleNum, lessonNum, and finally
        // the list.
        parcel.writeString(examId);
        parcel.writeInt(startCountDown);
        parcel.writeInt(endCountDown);
        parcel.writeString(examTitle);
        parcel.writeInt(duration);
        parcel.writeLong(startTime);
        parcel.writeLong(endTime);
        parcel.writeFloat(totalScore);
        parcel.writeInt(titleNum);
        parcel.writeInt(lessonNum);
        // writeTypedList writes the element count and then each ExamTimuDetail through its
        // writeToParcel. A null list is written as a count of -1.
        parcel.writeTypedList(examTikuList);
    }
}
