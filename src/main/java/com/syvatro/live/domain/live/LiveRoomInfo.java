/*
 * Gson-mapped record of a live lesson's class, course, curriculum, teacher and room ids, plus a
 * chat room id and the yunxin token and user id. Beyond plain getters and setters it derives three
 * values: whether a class id is present, a display title built from the lesson number and course
 * name, and the whitelist flag from an int code.
 */
package com.syvatro.live.domain.live;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 课堂状态和信息接口信息
 */

public class LiveRoomInfo{
    @SerializedName("class_id")
    private String mClassId;
    @SerializedName("class_name")
    private String mClassName;
    @SerializedName("class_teacher_id")
    private String mClassTeacherId;
    @SerializedName("class_teacher_name")
    private String mClassTeacherName;
    @SerializedName("class_teacher_portrait")
    private String mClassTeacherPortrait;
    @SerializedName("course_name")
    private String mCourseName;
    @SerializedName("curriculum_id")
    private String mCurriculumId;
    @SerializedName("curriculum_name")
    private String mCurriculumName;
    /**
     * Has no getter or setter of its own; it is read only through isInWhiteList().
     */
    @SerializedName("in_whitelist")
    private int mInWhiteList;// 1 白名单，其他 非白名单
    @SerializedName("lesson_num")
    private int mLessonNum;
    /**
     * Stored as a 32-bit int exactly as received; this class applies no unit conversion.
     */
    @SerializedName("lesson_start_time")
    private int mLessonStartTime;
    @SerializedName("liveroom_id")
    private String mLiveroomId;
    @SerializedName("teacher_id")
    private String mTeacherId;
    @SerializedName("teacher_name")
    private String mTeacherName;
    @SerializedName("chatroom_id")
    private String mChatRoomId;
    @SerializedName("yunxin_token")
    private String mYxToken;
    /**
     * Like mYxToken, this is only stored here; nothing in this class checks either value for null.
     */
    @SerializedName("yunxin_user_id")
    private String mYxUserId;

    public String getClassId() {
        return mClassId;
    }

    public String getClassName() {
        return mClassName;
    }

    public String getClassTeacherId() {
        return mClassTeacherId;
    }

    public String getClassTeacherName() {
        return mClassTeacherName;
    }

    public String getClassTeacherPortrait() {
        return mClassTeacherPortrait;
    }

    public String getCourseName() {
        return mCourseName;
    }

    public String getCurriculumId() {
        return mCurriculumId;
    }

    public String getCurriculumName() {
        return mCurriculumName;
    }


    public int getLessonNum() {
        return mLessonNum;
    }

    public int getLessonStartTime() {
        return mLessonStartTime;
    }

    public String getLiveroomId() {
        return mLiveroomId;
    }

    public String getTeacherId() {
        return mTeacherId;
    }

    public String getTeacherName() {
        return mTeacherName;
    }

    /**
     * TextUtils.isEmpty is true for null or "", so a missing class_id and an empty one both give
     * false, while a value of " " gives true.
     */
    public boolean hasClass(){
        return !TextUtils.isEmpty(mClassId);
    }

    /**
     * Builds the title from the fixed prefix, the lesson number, the fixed text and a space, then
     * the course name. Lesson 3 in course Math gives the prefix, 3, the text, a space and Math,
     * and a null course name appears as the text null.
     */
    public String getTitleString(){
        return "第"+ getLessonNum() + "次课 " + getCourseName();
    }

    public void setClassId(String classId) {
        mClassId = classId;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public void setClassTeacherId(String classTeacherId) {
        mClassTeacherId = classTeacherId;
    }

    public void setClassTeacherName(String classTeacherName) {
        mClassTeacherName = classTeacherName;
    }

    public void setClassTeacherPortrait(String classTeacherPortrait) {
        mClassTeacherPortrait = classTeacherPortrait;
    }

    public void setCourseName(String courseName) {
        mCourseName = courseName;
    }

    public void setCurriculumId(String curriculumId) {
        mCurriculumId = curriculumId;
    }

    public void setCurriculumName(String curriculumName) {
        mCurriculumName = curriculumName;
    }

    public void setLessonNum(int lessonNum) {
        mLessonNum = lessonNum;
    }

    public void setLessonStartTime(int lessonStartTime) {
        mLessonStartTime = lessonStartTime;
    }

    public void setLiveroomId(String liveroomId) {
        mLiveroomId = liveroomId;
    }

    public void setTeacherId(String teacherId) {
        mTeacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        mTeacherName = teacherName;
    }

    public String getChatRoomId() {
        return mChatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        mChatRoomId = chatRoomId;
    }

    /**
     * Only an exact 1 counts, so a missing key, which leaves the int at 0, also gives false.
     */
    public boolean isInWhiteList() {
        return mInWhiteList == 1;
    }

    public String getYxToken() {
        return mYxToken;
    }

    public void setYxToken(String yxToken) {
        mYxToken = yxToken;
    }

    public String getYxUserId() {
        return mYxUserId;
    }

    public void setYxUserId(String yxUserId) {
        mYxUserId = yxUserId;
    }
}
