/*
 * Holds one question's marking result from JSON: accuracy, comment date, the annotated image
 * address, the right flag, the student's answer text and split answer images, and the teacher's
 * comment and name. Gson fills the fields by their serialized names. It builds each instance
 * through the private no-argument constructor, so accuracy keeps its -1 default when the key is
 * absent. writeToParcel and the Parcel constructor move the nine fields in one fixed order, which
 * both must keep.
 */
package com.syvatro.live.domain.homework.list.paper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PaperInfoUrl implements Parcelable {

    /**
     * 答题正确率
     */
    @SerializedName("accuracy")
    private double accuracy = -1;

    /**
     * 老师点评日期
     */
    @SerializedName("commentDate")
    private double commentDate;

    /**
     * 批注图片完整地址
     */
    @SerializedName("ossUrl")
    private String ossUrl;

    /**
     * 题目ID
     */
    @SerializedName("questionId")
    private String questionId;

    /**
     * 回答情况： 0:全错 1:全对 2:半对
     */
    @SerializedName("rightFlag")
    private int rightFlag;

    /**
     * 学生答案
     */
    @SerializedName("stuAnswer")
    private String studentAnswer;

    /**
     * 学生回答题图片
     */
    @SerializedName("studentSplitPic")
    private String[] studentSpiltPic;

    /**
     * 老师评语
     */
    @SerializedName("teacherComment")
    private String comment;

    /**
     * 老师姓名
     */
    @SerializedName("teacherName")
    private String teacherName;

    /**
     * Returns -1 when the response carried no accuracy, because that is the field default, so
     * callers can treat a negative value as absent.
     */
    public double getAccuracy() {
        return accuracy;
    }

    public String getComment() {
        return comment;
    }

    public double getCommentDate() {
        return commentDate;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public String getQuestionId() {
        return questionId;
    }

    /**
     * Per the field comment, 0 is all wrong, 1 all right and 2 half right; when the key is absent
     * the value stays 0.
     */
    public int getRightFlag() {
        return rightFlag;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    /**
     * May return null, unlike QuestionAnswer.getStudentSpiltPic, which substitutes an empty array.
     */
    public String[] getStudentSpiltPic() {
        return studentSpiltPic;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCommentDate(double commentDate) {
        this.commentDate = commentDate;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setRightFlag(int rightFlag) {
        this.rightFlag = rightFlag;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }

    public void setStudentSpiltPic(String[] studentSpiltPic) {
        this.studentSpiltPic = studentSpiltPic;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format read back by PaperInfoUrl(Parcel); a new field must
     * go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.accuracy);
        dest.writeDouble(this.commentDate);
        dest.writeString(this.ossUrl);
        dest.writeString(this.questionId);
        dest.writeInt(this.rightFlag);
        dest.writeString(this.studentAnswer);
        // writeStringArray records a null array as well, so a missing image list comes back as
        // null from createStringArray.
        dest.writeStringArray(this.studentSpiltPic);
        dest.writeString(this.comment);
        dest.writeString(this.teacherName);
    }

    /**
     * Lets Gson create instances through a constructor, so field initialisers run.
     */
    private PaperInfoUrl() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; any mismatch shifts every
     * later value.
     */
    protected PaperInfoUrl(Parcel in) {
        this.accuracy = in.readDouble();
        this.commentDate = in.readDouble();
        this.ossUrl = in.readString();
        this.questionId = in.readString();
        this.rightFlag = in.readInt();
        this.studentAnswer = in.readString();
        this.studentSpiltPic = in.createStringArray();
        this.comment = in.readString();
        this.teacherName = in.readString();
    }

    /**
     * Used by Parcel and by PaperInfoUrlVO's createTypedArrayList to rebuild instances.
     */
    public static final Creator<PaperInfoUrl> CREATOR = new Creator<PaperInfoUrl>() {
        @Override
        public PaperInfoUrl createFromParcel(Parcel source) {
            return new PaperInfoUrl(source);
        }

        @Override
        public PaperInfoUrl[] newArray(int size) {
            return new PaperInfoUrl[size];
        }
    };
}
