/*
 * Carries the homework counters shown for a live lesson: items still to submit, question count,
 * items still to view, whether there is a new comment, two source codes and an assignment id. Gson
 * fills it by the @SerializedName keys, so the JSON names differ from the Java field names (for
 * example not_submit_num fills toSubmitNum). It is also Parcelable: writeToParcel and the Parcel
 * constructor must keep the same order of fields.
 */
package com.syvatro.live.domain.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ZhiboHomework implements Parcelable {

    /**
     * 待提交数
     */
    @SerializedName("not_submit_num")
    private int toSubmitNum;

    /**
     * 题目数
     */
    @SerializedName("title_num")
    private int titleNum;
    /**
     * 我的作文. 待查看数
     */
    @SerializedName("not_view_num")
    private int toViewNum;
    /**
     * 是否有新的评语
     */
    @SerializedName("is_new_comment")
    private boolean isNewComment;

    /**
     * 直播作业的作业来源
     */
    @SerializedName("homework_source")
    private int homeworkSource;
    /**
     * 试卷来源
     */
    @SerializedName("source")
    private int source;

    /**
     * 作业id字段
     */
    @SerializedName("paperAssignmentId")
    private String paperAssignmentId;

    /**
     * Takes the seven values in the same order as the fields; each is stored without any range or
     * null check, so a negative count or a null id is kept as given.
     */
    public ZhiboHomework(int toSubmitNum, int titleNum, int toViewNum, boolean isNewComment, int homeworkSource, int source, String paperAssignmentId) {
        this.toSubmitNum = toSubmitNum;
        this.titleNum = titleNum;
        this.toViewNum = toViewNum;
        this.isNewComment = isNewComment;
        this.homeworkSource = homeworkSource;
        this.source = source;
        this.paperAssignmentId = paperAssignmentId;
    }

    public int getHomeworkSource() {
        return homeworkSource;
    }

    public String getPaperAssignmentId() {
        return paperAssignmentId;
    }

    public int getSource() {
        return source;
    }

    public int getTitleNum() {
        return titleNum;
    }

    public int getToSubmitNum() {
        return toSubmitNum;
    }

    public int getToViewNum() {
        return toViewNum;
    }

    public boolean isNewComment() {
        return isNewComment;
    }

    public void setHomeworkSource(int homeworkSource) {
        this.homeworkSource = homeworkSource;
    }

    public void setNewComment(boolean newComment) {
        isNewComment = newComment;
    }

    public void setPaperAssignmentId(String paperAssignmentId) {
        this.paperAssignmentId = paperAssignmentId;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTitleNum(int titleNum) {
        this.titleNum = titleNum;
    }

    public void setToSubmitNum(int toSubmitNum) {
        this.toSubmitNum = toSubmitNum;
    }

    public void setToViewNum(int toViewNum) {
        this.toViewNum = toViewNum;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is toSubmitNum, titleNum, toViewNum, the boolean, homeworkSource, source,
        // then the id string, and the Parcel constructor reads in this order; changing one side
        // without the other shifts every later value.
        dest.writeInt(this.toSubmitNum);
        dest.writeInt(this.titleNum);
        dest.writeInt(this.toViewNum);
        // The Parcel write here takes no boolean, so the flag is stored as one byte, 1 for true
        // and 0 for false.
        dest.writeByte(this.isNewComment ? (byte) 1 : (byte) 0);
        dest.writeInt(this.homeworkSource);
        dest.writeInt(this.source);
        dest.writeString(this.paperAssignmentId);
    }

    /**
     * Mirrors writeToParcel step by step, so it must be called only on a Parcel written by that
     * method.
     */
    protected ZhiboHomework(Parcel in) {
        this.toSubmitNum = in.readInt();
        this.titleNum = in.readInt();
        this.toViewNum = in.readInt();
        // Any nonzero byte counts as true, so the 1 or 0 written above reads back as the original
        // flag.
        this.isNewComment = in.readByte() != 0;
        this.homeworkSource = in.readInt();
        this.source = in.readInt();
        this.paperAssignmentId = in.readString();
    }

    /**
     * Android uses this static CREATOR to unparcel instances; the parameter named source is the
     * Parcel, not the source field.
     */
    public static final Creator<ZhiboHomework> CREATOR = new Creator<ZhiboHomework>() {
        @Override
        public ZhiboHomework createFromParcel(Parcel source) {
            return new ZhiboHomework(source);
        }

        @Override
        public ZhiboHomework[] newArray(int size) {
            return new ZhiboHomework[size];
        }
    };
}
