/*
 * Points award message: it names the student, the number of points, a reason, a rank, the lesson,
 * class and teacher, question and right-answer counts, a best-luck flag and a box id and type.
 * Gson fills every field except the message time from its JSON key; the time is a plain long set
 * only through setMsgtime. Missing keys leave strings null, numbers 0 and the flag false.
 */
package com.syvatro.live.domain.common.sysmsg;

import com.google.gson.annotations.SerializedName;

public class XPointSysMsg extends BaseSysMsg{
    @SerializedName("student_id")
    private String mStudentId;
    @SerializedName("student_name")
    private String mStudentName;
    /**
     * 赠送积分数
     */
    @SerializedName("x_point_num")
    private int mXPointNum;
    @SerializedName("reason")
    private String mReason;
    @SerializedName("rank_num")
    private int mRankNum;
    @SerializedName("lesson_id")
    private String mLessonId;
    @SerializedName("class_id")
    private String mClassId;
    @SerializedName("class_name")
    private String mClassName;
    @SerializedName("teacher_name")
    private String mTeacherName;
    /**
     * Gson fills this from "title_num"; the Java name does not match the key.
     */
    @SerializedName("title_num")
    private int mTimuNum;
    @SerializedName("is_best_luck")
    private boolean mIsBestLuck;
    @SerializedName("right_num")
    private int mRightNum;

    @SerializedName("box_id")
    private String mBoxId;

    /**
     * An int code from "box_type"; no values for it are declared here.
     */
    @SerializedName("box_type")
    private int mBoxType;

    private long mMsgtime;

    public String getBoxId() {
        return mBoxId;
    }

    public int getBoxType() {
        return mBoxType;
    }

    public String getClassId() {
        return mClassId;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getLessonId() {
        return mLessonId;
    }

    /**
     * Returns 0 unless setMsgtime has stored a time.
     */
    public long getMsgtime() {
        return mMsgtime;
    }

    public int getRankNum() {
        return mRankNum;
    }

    public String getReason() {
        return mReason;
    }

    public int getRightNum() {
        return mRightNum;
    }

    public String getStudentId() {
        return mStudentId;
    }

    public String getStudentName() {
        return mStudentName;
    }

    public String getTeacherName() {
        return mTeacherName;
    }

    /**
     * Returns the count read from "title_num".
     */
    public int getTimuNum() {
        return mTimuNum;
    }

    public int getXPointNum() {
        return mXPointNum;
    }

    /**
     * False when "is_best_luck" is absent.
     */
    public boolean isBestLuck() {
        return mIsBestLuck;
    }

    public void setBestLuck(boolean bestLuck) {
        mIsBestLuck = bestLuck;
    }

    public void setBoxId(String boxId) {
        this.mBoxId = boxId;
    }

    public void setBoxType(int boxType) {
        this.mBoxType = boxType;
    }

    public void setClassId(String classId) {
        this.mClassId = classId;
    }

    public void setClassName(String className) {
        this.mClassName = className;
    }

    public void setLessonId(String lessonId) {
        this.mLessonId = lessonId;
    }

    public void setMsgtime(long msgtime) {
        this.mMsgtime = msgtime;
    }

    public void setRankNum(int rankNum) {
        this.mRankNum = rankNum;
    }

    public void setReason(String reason) {
        this.mReason = reason;
    }

    public void setRightNum(int rightNum) {
        mRightNum = rightNum;
    }

    public void setStudentId(String studentId) {
        this.mStudentId = studentId;
    }

    public void setStudentName(String studentName) {
        this.mStudentName = studentName;
    }

    public void setTeacherName(String teacherName) {
        this.mTeacherName = teacherName;
    }

    public void setTimuNum(int timuNum) {
        mTimuNum = timuNum;
    }

    /**
     * Stores the count as given, with no check for negative values.
     */
    public void setXPointNum(int XPointNum) {
        this.mXPointNum = XPointNum;
    }
}
