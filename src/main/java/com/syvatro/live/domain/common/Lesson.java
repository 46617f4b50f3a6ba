/*
 * Holds one lesson as parsed by Gson from the JSON keys in each @SerializedName. It also moves
 * between Android components as a Parcelable. Nested objects for the live teacher, homework,
 * preview, in-class report and the inner Midterm are written with writeParcelable and read with
 * readParcelable in matching slots. isLock and isCanLookBackPlay derive their results from the
 * service status, hasHomeworkDot from the homework counts, and getTitleString builds a display
 * title from the number and title. Setters change only their own field and do not keep status
 * values within the constants declared here.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Lesson implements Parcelable {

    /**
     * 未购买
     */
    public static final int NOT_BUY_CLASS_LOCK = 0;

    /**
     * 体验课
     */
    public static final int EXPERIENCE_CLASS_LOCK = 1;

    /**
     * 已经购买
     */
    public static final int HAS_BUY_CLASS = 2;

    /**
     * 退课
     */
    public static final int EXIT_CLASS_LOCK = 3;

    /**
     * 候补
     */
    public static final int WAIT_CLASS_LOCK = 4;

    /**
     * 退课申请中
     */
    public static final int EXIT_APPLYING_CLASS_LOCK = 5;

    /**
     * 转班
     */
    public static final int CHANGE_CLASS_LOCK = 10;

    @SerializedName("id")
    private String mId;

    @SerializedName("num")
    private int mNum;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("start_time")
    private long mStartTime;

    @SerializedName("end_time")
    private long mEndTime;

    @SerializedName("live_teacher")
    private LiveTeacher mLiveTeacher;

    /**
     * Filled from the JSON key broadcast_status, whose name differs from the field name.
     */
    @SerializedName("broadcast_status")
    private int mLiveStatus;

    @SerializedName("homework")
    private ZhiboHomework mZhiboHomework;

    @SerializedName("is_preview_done")
    private boolean isPreviewDone;

    @SerializedName("preview_status")
    private int previewStatus;

    @SerializedName("preview")
    private Preview mPreview;

    @SerializedName("in_class_report")
    private InClassReport mInClassReport;

    /**
     * Filled from the JSON key service_status. isLock and isCanLookBackPlay compare it with the
     * literals 1 and 2, which equal EXPERIENCE_CLASS_LOCK and HAS_BUY_CLASS.
     */
    @SerializedName("service_status")
    private int mBuyStatus;

    /**
     * Filled from the JSON key exit_exam. The exam's title and times arrive separately in midterm,
     * under the key examine.
     */
    @SerializedName("exit_exam")
    private boolean hasExam;

    @SerializedName("examine")
    private Midterm midterm;

    @SerializedName("lesson_type")
    private int lessonType;

    @SerializedName("uploading_status")
    private int uploadingStatus;

    public int getBuyStatus() {
        return mBuyStatus;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public String getId() {
        return mId;
    }

    public InClassReport getInClassReport() {
        return mInClassReport;
    }

    public int getLessonType() {
        return lessonType;
    }

    public int getLiveStatus() {
        return mLiveStatus;
    }

    public LiveTeacher getLiveTeacher() {
        return mLiveTeacher;
    }

    public Midterm getMidterm() {
        return midterm;
    }

    public int getNum() {
        return mNum;
    }

    public Preview getPreview() {
        return mPreview;
    }

    public int getPreviewStatus() {
        return previewStatus;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Joins the number and title. For example, num 3 and title "Review" give "第3次课 Review". A null
     * title is appended as the text "null" by string concatenation.
     */
    public String getTitleString() {
        return "第" + getNum() + "次课 " + getTitle();
    }

    public int getUploadingStatus() {
        return uploadingStatus;
    }

    public ZhiboHomework getZhiboHomework() {
        return mZhiboHomework;
    }

    /**
     * Returns false when no homework object is present. Otherwise it returns true if either the
     * to-submit count or the to-view count is above zero, so counts of 0 and 2 give true.
     */
    public boolean hasHomeworkDot() {
        if (getZhiboHomework() == null) return false;
        return getZhiboHomework().getToSubmitNum() > 0 ||
                getZhiboHomework().getToViewNum() > 0;
    }

    /**
     * True only for status 1 or 2. For example, EXIT_CLASS_LOCK (3) and WAIT_CLASS_LOCK (4) give
     * false.
     */
    public boolean isCanLookBackPlay() {
        return mBuyStatus == 1 || mBuyStatus == 2;
    }

    public boolean isHasExam() {
        return hasExam;
    }

    /**
     * The exact negation of isCanLookBackPlay. For any status value exactly one of the two is
     * true; for example, NOT_BUY_CLASS_LOCK (0) gives true.
     */
    public boolean isLock() {
        return !(mBuyStatus == 2 || mBuyStatus == 1);
    }

    public boolean isPreviewDone() {
        return isPreviewDone;
    }

    public void setBuyStatus(int buyStatus) {
        mBuyStatus = buyStatus;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void setHasExam(boolean hasExam) {
        this.hasExam = hasExam;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setInClassReport(InClassReport inClassReport) {
        mInClassReport = inClassReport;
    }

    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
    }

    public void setLiveStatus(int liveStatus) {
        mLiveStatus = liveStatus;
    }

    public void setLiveTeacher(LiveTeacher liveTeacher) {
        mLiveTeacher = liveTeacher;
    }

    public void setMidterm(Midterm midterm) {
        this.midterm = midterm;
    }

    public void setNum(int num) {
        mNum = num;
    }

    public void setPreview(Preview preview) {
        mPreview = preview;
    }

    public void setPreviewDone(boolean previewDone) {
        isPreviewDone = previewDone;
    }

    public void setPreviewStatus(int previewStatus) {
        this.previewStatus = previewStatus;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUploadingStatus(int uploadingStatus) {
        this.uploadingStatus = uploadingStatus;
    }

    public void setZhiboHomework(ZhiboHomework zhiboHomework) {
        mZhiboHomework = zhiboHomework;
    }

    /**
     * Holds an exam's title and start and end times, filled from title, start_time and end_time.
     * The only constructor shown takes a Parcel, and CREATOR uses it.
     */
    public static class Midterm implements Parcelable {

        @SerializedName("title")
        private String title;          // 标题

        @SerializedName("start_time")
        private long startTime;    // 开始时间

        @SerializedName("end_time")
        private long endTime;      //结束时间

        public long getEndTime() {
            return endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getTitle() {
            return title;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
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
            dest.writeString(this.title);
            dest.writeLong(this.startTime);
            dest.writeLong(this.endTime);
        }

        protected Midterm(Parcel in) {
            this.title = in.readString();
            this.startTime = in.readLong();
            this.endTime = in.readLong();
        }

        public static final Parcelable.Creator<Midterm> CREATOR = new Parcelable.Creator<Midterm>() {
            @Override
            public Midterm createFromParcel(Parcel source) {
                return new Midterm(source);
            }

            @Override
            public Midterm[] newArray(int size) {
                return new Midterm[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mId);
        dest.writeInt(this.mNum);
        dest.writeString(this.mTitle);
        dest.writeLong(this.mStartTime);
        dest.writeLong(this.mEndTime);
        dest.writeParcelable(this.mLiveTeacher, flags);
        dest.writeInt(this.mLiveStatus);
        dest.writeParcelable(this.mZhiboHomework, flags);
        dest.writeByte(this.isPreviewDone ? (byte) 1 : (byte) 0);
        dest.writeInt(this.previewStatus);
        dest.writeParcelable(this.mPreview, flags);
        dest.writeParcelable(this.mInClassReport, flags);
        dest.writeInt(this.mBuyStatus);
        dest.writeByte(this.hasExam ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.midterm, flags);
        dest.writeInt(this.lessonType);
        dest.writeInt(this.uploadingStatus);
    }

    /**
     * Reads fields in exactly the write order. Each nested object is read with its own class's
     * loader, so readParcelable can resolve the class name stored in the Parcel.
     */
    protected Lesson(Parcel in) {
        this.mId = in.readString();
        this.mNum = in.readInt();
        this.mTitle = in.readString();
        this.mStartTime = in.readLong();
        this.mEndTime = in.readLong();
        this.mLiveTeacher = in.readParcelable(LiveTeacher.class.getClassLoader());
        this.mLiveStatus = in.readInt();
        this.mZhiboHomework = in.readParcelable(ZhiboHomework.class.getClassLoader());
        this.isPreviewDone = in.readByte() != 0;
        this.previewStatus = in.readInt();
        this.mPreview = in.readParcelable(Preview.class.getClassLoader());
        this.mInClassReport = in.readParcelable(InClassReport.class.getClassLoader());
        this.mBuyStatus = in.readInt();
        this.hasExam = in.readByte() != 0;
        this.midterm = in.readParcelable(Midterm.class.getClassLoader());
        this.lessonType = in.readInt();
        this.uploadingStatus = in.readInt();
    }

    /**
     * Used by Android to rebuild lessons and lesson arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<Lesson> CREATOR = new Parcelable.Creator<Lesson>() {
        @Override
        public Lesson createFromParcel(Parcel source) {
            return new Lesson(source);
        }

        @Override
        public Lesson[] newArray(int size) {
            return new Lesson[size];
        }
    };
}
