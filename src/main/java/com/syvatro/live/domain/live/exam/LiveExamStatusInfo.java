/*
 * Holds the status of a live-room exam as Gson parses it, and carries it between Android
 * components as a Parcelable. It covers the main sitting, a resit and entrance-test scoring. The
 * status field takes EXAM_STATUS_* codes and resitStatus takes REEXAM_STATUS_* codes, while
 * completion is a plain boolean rather than a numeric code. writeToParcel and the Parcel
 * constructor move the same sixteen values in one fixed order, so a new field must be added at the
 * same position in both.
 */
package com.syvatro.live.domain.live.exam;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 直播考试状态
 */
public class LiveExamStatusInfo implements Parcelable {

    /** 考试状态：0-直播不存在此考试 */
    public static final int EXAM_STATUS_NONE = 0;
    /** 考试状态：1-未开始 */
    public static final int EXAM_STATUS_NOT_START = 1;
    /** 考试状态：2-可开始做题 */
    public static final int EXAM_STATUS_ING = 2;
    /** 考试状态：3-结束做题 */
    public static final int EXAM_STATUS_END = 3;
    /** 完成状态：1-已完成 */
    public static final int FINISH_STATUS_FINISHED = 1;
    /** 完成状态：2-待公布 */
    public static final int FINISH_STATUS_WAITING = 2;
    /** 完成状态：3-未参加(已经结束) */
    public static final int FINISH_STATUS_NOT = 3;

    /** 重考状态：0-直播不存在此重考 */
    public static final int REEXAM_STATUS_NONE = 0;
    /** 重考状态：1-未开始 */
    public static final int REEXAM_STATUS_NOT_START = 1;
    /** 重考状态：2-可开始做题 */
    public static final int REEXAM_STATUS_ING = 2;
    /** 重考状态：3-结束做题 */
    public static final int REEXAM_STATUS_END = 3;

    /**
     * The exam id is a String, so compare it with equals rather than ==.
     */
    @SerializedName("exam_id")
    private String examId;//考试ID
    /**
     * The start countdown is a long but the end countdown is an int, and each Parcel method uses
     * the matching width. Changing either type means changing both Parcel calls for it.
     */
    @SerializedName("start_count_down")
    private long startCountDown;//距离开始时间
    @SerializedName("end_count_down")
    private int endCountDown;//距离结束时间
    @SerializedName("status")
    private int status;//考试状态
    /**
     * Gson maps a JSON true or false here. If is_finish is absent, the value stays false.
     */
    @SerializedName("is_finish")
    private boolean isFinished;//是否完成考试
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
    @SerializedName("resit_start_time")
    private long resitStartTime;//重考时间,毫秒
    /**
     * Takes REEXAM_STATUS_* codes. An absent resit_status parses to 0, which equals
     * REEXAM_STATUS_NONE.
     */
    @SerializedName("resit_status")
    private int resitStatus;//重考状态
    @SerializedName("is_entrance_test")
    private boolean isEntranceTest;//是否入学测试
    /**
     * Stored as an int, so Gson's int reading rejects a fractional threshold in the JSON and
     * parsing fails.
     */
    @SerializedName("entrance_test_star5_low_score")
    private int entranceTestStarLowScore;//入测五星必须超过的底线分数
    private int exam_type; //考试类型：1-考试；2-重考

    /**
     * This no-argument constructor lets Gson build instances before filling their fields.
     * Declaring the protected Parcel constructor removes the implicit default constructor, so this
     * one has to be written out.
     */
    public LiveExamStatusInfo() {

    }

    public int getDuration() {
        return duration;
    }

    public int getEndCountDown() {
        return endCountDown;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getEntranceTestStarLowScore() {
        return entranceTestStarLowScore;
    }

    public String getExamId() {
        return examId;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public int getExam_type() {
        return exam_type;
    }

    public long getResitStartTime() {
        return resitStartTime;
    }

    public int getResitStatus() {
        return resitStatus;
    }

    public long getStartCountDown() {
        return startCountDown;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public int getTitleNum() {
        return titleNum;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public boolean isEntranceTest() {
        return isEntranceTest;
    }

    /**
     * Reflects the is_finish flag only and is not derived from status. An ended exam (status 3)
     * can therefore still report false.
     */
    public boolean isFinished() {
        return isFinished;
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

    public void setEntranceTest(boolean entranceTest) {
        isEntranceTest = entranceTest;
    }

    public void setEntranceTestStarLowScore(int entranceTestStarLowScore) {
        this.entranceTestStarLowScore = entranceTestStarLowScore;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public void setExam_type(int exam_type) {
        this.exam_type = exam_type;
    }

    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public void setResitStartTime(long resitStartTime) {
        this.resitStartTime = resitStartTime;
    }

    public void setResitStatus(int resitStatus) {
        this.resitStatus = resitStatus;
    }

    public void setStartCountDown(long startCountDown) {
        this.startCountDown = startCountDown;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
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
    public void writeToParcel(Parcel dest, int flags) {
        // Sixteen values go out in a fixed order. The protected constructor reads them back in the
        // same order and widths, for example startCountDown as a long and endCountDown as an int.
        // Swapping any two, or changing a width on one side only, shifts every later read.
        dest.writeString(this.examId);
        dest.writeLong(this.startCountDown);
        dest.writeInt(this.endCountDown);
        dest.writeInt(this.status);
        // Both booleans travel as a single byte, 1 or 0, and are restored with != 0.
        dest.writeByte(this.isFinished ? (byte) 1 : (byte) 0);
        dest.writeString(this.examTitle);
        dest.writeInt(this.duration);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeFloat(this.totalScore);
        dest.writeInt(this.titleNum);
        dest.writeLong(this.resitStartTime);
        dest.writeInt(this.resitStatus);
        dest.writeByte(this.isEntranceTest ? (byte) 1 : (byte) 0);
        dest.writeInt(this.entranceTestStarLowScore);
        dest.writeInt(this.exam_type);
    }

    /**
     * Reached through CREATOR. It must mirror writeToParcel exactly, including the long-versus-int
     * widths.
     */
    protected LiveExamStatusInfo(Parcel in) {
        this.examId = in.readString();
        this.startCountDown = in.readLong();
        this.endCountDown = in.readInt();
        this.status = in.readInt();
        this.isFinished = in.readByte() != 0;
        this.examTitle = in.readString();
        this.duration = in.readInt();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.totalScore = in.readFloat();
        this.titleNum = in.readInt();
        this.resitStartTime = in.readLong();
        this.resitStatus = in.readInt();
        this.isEntranceTest = in.readByte() != 0;
        this.entranceTestStarLowScore = in.readInt();
        this.exam_type = in.readInt();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances, and newArray
     * lets it create typed arrays of this class.
     */
    public static final Creator<LiveExamStatusInfo> CREATOR = new Creator<LiveExamStatusInfo>() {
        @Override
        public LiveExamStatusInfo createFromParcel(Parcel source) {
            return new LiveExamStatusInfo(source);
        }

        @Override
        public LiveExamStatusInfo[] newArray(int size) {
            return new LiveExamStatusInfo[size];
        }
    };
}
