/*
 * Holds the body of a feed item: text, images, a nested curriculum, homework and report
 * identifiers, and flags, as mapped from JSON by Gson. Besides plain accessors, it builds display
 * strings, either by joining curriculum fields with a middle dot or by formatting reportTime
 * through DateUtil. It classifies where homework came from by comparing assignmentFrom with two
 * fixed strings. The object is also Parcelable, and writeToParcel and the Parcel constructor must
 * keep the same field order, since values are read back by position only.
 */
package com.syvatro.live.domain.dynamic;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.common.Image;
import com.syvatro.live.util.DateUtil;

import java.util.ArrayList;

public class DynamicContent implements Parcelable {

    public static final int PDF = 2;

    // 网课作业来源老师留的
    private static final String HOMEWORK_FROM_TEACHING = "teaching";
    // 网课作业来源直播课留的
    private static final String HOMEWORK_FROM_ZHIBO = "zhibo";


    // 动态内容里面的图片列表
    @SerializedName("imageList")
    private ArrayList<Image> mImageList;
    // 动态内容里面的文本数据
    @SerializedName("text")
    private String mText;

    // 动态内容里面的课程信息
    @SerializedName("curriculum")
    private DynamicCurriculum mCurriculum;

    // 动态的作业来源（老师留的作业还是直播课后作业两种）
    @SerializedName("assignmentFrom")
    private String mAssignmentFrom;
    // 作业ID
    @SerializedName("assignmentID")
    private String mAssignmentID;
    @SerializedName("studentAnswerID")
    private String mStudentAnswerID;
    @SerializedName("reportID")
    private String mReportID;
    // 报告是否已读
    @SerializedName("hasRead")
    private boolean mHasRead;

    @SerializedName("reportURL")
    private String mReportURL;

    // 动态里面的知识点名称
    @SerializedName("knowledgeName")
    private String mKnowledgeName;

    @SerializedName("studentID")
    private String mStudentID;

    @SerializedName("termName")
    private String termName;

    @SerializedName("progressName")
    private String progressName;

    @SerializedName("reportTime")
    private double reportTime;

    @SerializedName("version")
    private int version;

    @SerializedName("hasVideo")
    private boolean mHasVideo;

    @SerializedName("uploadedBy")
    private CreatorUser mUploadedBy;

    @SerializedName("endTime")
    private long endTime;

    /**
     * Gson and callers use this empty constructor; every field then starts at null, false or 0
     * until it is set.
     */
    public DynamicContent() {
    }

    public String getAssignmentFrom() {
        return mAssignmentFrom;
    }

    public String getAssignmentID() {
        return mAssignmentID;
    }

    public DynamicCurriculum getCurriculum() {
        return mCurriculum;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Passes reportTime, a double, straight to DateUtil, so the result depends entirely on that
     * helper; a reportTime missing from the JSON arrives as 0.
     */
    public String getFDFAname() {
        return DateUtil.formatYmdFromSecondsAlt(getReportTime());
    }

    public ArrayList<Image> getImageList() {
        return mImageList;
    }

    /**
     * Uses the curriculum's grade, term and progress names, not this object's own termName and
     * progressName fields. All three must be non-empty, or the result is empty: grade "G3", term
     * "Autumn" and progress "Unit 2" give "G3 · Autumn · Unit 2".
     */
    public String getJCFXname() {
        if (mCurriculum == null) {
            return "";
        }
        if (TextUtils.isEmpty(mCurriculum.getGradeName())
                || TextUtils.isEmpty(mCurriculum.getTermName())
                || TextUtils.isEmpty(mCurriculum.getProgressName())) {
            return "";
        }
        return mCurriculum.getGradeName() + " · " + mCurriculum.getTermName() + " · " + mCurriculum.getProgressName();
    }

    public String getKnowledgeName() {
        return mKnowledgeName;
    }

    /**
     * Falls back in two steps: no curriculum gives an empty string, and a missing grade or subject
     * name gives just "1对1". With both present, grade "G3" and subject "Math" give "G3 · Math ·
     * 1对1".
     */
    public String getOOBottomInfo() {
        if (mCurriculum == null) {
            return "";
        }
        if (TextUtils.isEmpty(mCurriculum.getGradeName())
                || TextUtils.isEmpty(mCurriculum.getSubjectName())) {
            return "1对1";
        }
        return mCurriculum.getGradeName() + " · " + mCurriculum.getSubjectName() + " · " + "1对1";
    }

    public String getProgressName() {
        return progressName;
    }

    public String getReportID() {
        return mReportID;
    }

    public double getReportTime() {
        return reportTime;
    }

    public String getReportURL() {
        return mReportURL;
    }

    public String getStudentAnswerID() {
        return mStudentAnswerID;
    }

    public String getStudentID() {
        return mStudentID;
    }

    public String getTermName() {
        return termName;
    }

    public String getText() {
        return mText;
    }

    public CreatorUser getUploadedBy() {
        return mUploadedBy;
    }

    public int getVersion() {
        return version;
    }

    public boolean isHasRead() {
        return mHasRead;
    }

    public boolean isHasVideo() {
        return mHasVideo;
    }

    /**
     * The null check comes first, so a missing assignmentFrom yields false instead of throwing.
     * Any value other than the two constants makes both this method and isHomeworkFromZhibo return
     * false.
     */
    public boolean isHomeworkFromTeaching() {
        return mAssignmentFrom != null && mAssignmentFrom.equals(HOMEWORK_FROM_TEACHING);
    }


    public boolean isHomeworkFromZhibo() {
        return mAssignmentFrom != null && mAssignmentFrom.equals(HOMEWORK_FROM_ZHIBO);
    }

    public void setAssignmentFrom(String assignmentFrom) {
        mAssignmentFrom = assignmentFrom;
    }

    public void setAssignmentID(String assignmentID) {
        mAssignmentID = assignmentID;
    }

    public void setCurriculum(DynamicCurriculum curriculum) {
        mCurriculum = curriculum;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setHasRead(boolean hasRead) {
        mHasRead = hasRead;
    }

    public void setHasVideo(boolean hasVideo) {
        mHasVideo = hasVideo;
    }

    public void setImageList(ArrayList<Image> imageList) {
        mImageList = imageList;
    }

    public void setKnowledgeName(String knowledgeName) {
        mKnowledgeName = knowledgeName;
    }

    public void setProgressName(String progressName) {
        this.progressName = progressName;
    }

    public void setReportID(String reportID) {
        mReportID = reportID;
    }

    public void setReportTime(double reportTime) {
        this.reportTime = reportTime;
    }

    public void setReportURL(String reportURL) {
        mReportURL = reportURL;
    }

    public void setStudentAnswerID(String studentAnswerID) {
        mStudentAnswerID = studentAnswerID;
    }

    public void setStudentID(String studentID) {
        mStudentID = studentID;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setUploadedBy(CreatorUser uploadedBy) {
        mUploadedBy = uploadedBy;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format; any new field must be added at the same
        // position in the Parcel constructor. writeTypedList records a null list, so it reads back
        // as null rather than as an empty list.
        dest.writeTypedList(this.mImageList);
        dest.writeString(this.mText);
        dest.writeParcelable(this.mCurriculum, flags);
        dest.writeString(this.mAssignmentFrom);
        dest.writeString(this.mAssignmentID);
        dest.writeString(this.mStudentAnswerID);
        dest.writeString(this.mReportID);
        dest.writeByte(this.mHasRead ? (byte) 1 : (byte) 0);
        dest.writeString(this.mReportURL);
        dest.writeString(this.mKnowledgeName);
        dest.writeString(this.mStudentID);
        dest.writeString(this.termName);
        dest.writeString(this.progressName);
        dest.writeDouble(this.reportTime);
        dest.writeInt(this.version);
        dest.writeByte(this.mHasVideo ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mUploadedBy, flags);
        dest.writeLong(this.endTime);
    }

    protected DynamicContent(Parcel in) {
        // Reads strictly in write order. createTypedArrayList uses Image.CREATOR to rebuild each
        // image, and each boolean comes back from a single byte, where any non-zero value means
        // true.
        this.mImageList = in.createTypedArrayList(Image.CREATOR);
        this.mText = in.readString();
        this.mCurriculum = in.readParcelable(DynamicCurriculum.class.getClassLoader());
        this.mAssignmentFrom = in.readString();
        this.mAssignmentID = in.readString();
        this.mStudentAnswerID = in.readString();
        this.mReportID = in.readString();
        this.mHasRead = in.readByte() != 0;
        this.mReportURL = in.readString();
        this.mKnowledgeName = in.readString();
        this.mStudentID = in.readString();
        this.termName = in.readString();
        this.progressName = in.readString();
        this.reportTime = in.readDouble();
        this.version = in.readInt();
        this.mHasVideo = in.readByte() != 0;
        this.mUploadedBy = in.readParcelable(CreatorUser.class.getClassLoader());
        this.endTime = in.readLong();
    }

    /**
     * Lets Parcel's readParcelable and createTypedArrayList rebuild this type through the
     * protected constructor.
     */
    public static final Creator<DynamicContent> CREATOR = new Creator<DynamicContent>() {
        @Override
        public DynamicContent createFromParcel(Parcel source) {
            return new DynamicContent(source);
        }

        @Override
        public DynamicContent[] newArray(int size) {
            return new DynamicContent[size];
        }
    };
}
