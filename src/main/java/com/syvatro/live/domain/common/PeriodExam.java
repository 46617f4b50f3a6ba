/*
 * Holds one period exam's schedule, status and identifiers as filled by Gson from the JSON keys in
 * each @SerializedName, and moves between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor handle all eight fields in the same order: the two longs first, then ints
 * and strings interleaved. CREATOR depends on that shared order to rebuild the object.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PeriodExam implements Parcelable {

    public static final Creator<PeriodExam> CREATOR = new Creator<PeriodExam>() {
        @Override
        public PeriodExam createFromParcel(Parcel in) {
            return new PeriodExam(in);
        }

        @Override
        public PeriodExam[] newArray(int size) {
            return new PeriodExam[size];
        }
    };

    /**
     * NONE through NO_REPORT are the values expected in status and run from 0 to 8. NONE is also
     * what status holds when the JSON omits the key, since an unset int stays 0.
     */
    public static final int NONE = 0;
    public static final int NOT_START = 1;//未开始
    public static final int START_NOT_FINISHED = 2;//进行中，未提交
    public static final int START_DOING = 3;//进行中，已提交
    public static final int START_FINISHED = 4;//进行中，已取消
    public static final int END_FINISHED = 5;//已结束，已完成
    public static final int END_NOT_FINISHED = 6;//已结束，未完成
    public static final int MAKING_UP = 7;//待补考
    public static final int NO_REPORT = 8;

    @SerializedName("start_time")
    private long startTime;
    @SerializedName("end_time")
    private long endTime;
    @SerializedName("status")
    private int status;
    @SerializedName("exam_id")
    private String examId;
    @SerializedName("count_down")
    private int countDown;
    @SerializedName("title")
    private String title;
    @SerializedName("service_status")
    private int serviceStatus;
    @SerializedName("num")
    private int num;


    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public PeriodExam() {
    }

    /**
     * Must read fields in the order they are written: the longs come first, and the readString
     * calls for examId and title sit between the ints. Reading either string with readInt would
     * misalign every field after it. Null strings survive the round trip because Parcel's
     * writeString and readString both accept null.
     */
    protected PeriodExam(Parcel in) {
        startTime = in.readLong();
        endTime = in.readLong();
        status = in.readInt();
        examId = in.readString();
        countDown = in.readInt();
        title = in.readString();
        serviceStatus = in.readInt();
        num = in.readInt();
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // countDown is parcelled with writeInt while the two times use writeLong. Changing any
        // field's type means updating the matching read call in the constructor too.
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(status);
        dest.writeString(examId);
        dest.writeInt(countDown);
        dest.writeString(title);
        dest.writeInt(serviceStatus);
        dest.writeInt(num);
    }
}
