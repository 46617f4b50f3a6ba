/*
 * Holds one curriculum entry as parsed by Gson, with progress counts, a subject list, trial flags
 * and a lock type. It also holds two local flags, isNotFullScreen and isEmpty, that have no
 * SerializedName key and are set through the constructors or setters. getSubjectName and
 * isSingeSubject derive their answers from subjectList. isLock tests lessonType against the lock
 * constants declared at the top. All other members are plain getters and setters, and no field is
 * checked or converted on the way in.
 */
package com.syvatro.live.domain.common;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.user.SubjectInfo;

import java.util.ArrayList;

public class MyCurriculum {
    public static final int CHANGE_CLASS_LOCK = 1;//转班不可学
    public static final int EXIT_CLASS_LOCK = 2;//退班不可学
    public static final int EXPERIENCE_CLASS_LOCK = 3;//体验课不可学
    public static final int WAIT_CLASS_LOCK = 4;//待上课不可学
    /**
     * In isLock only the values 1 to 4 count as locked. The value 5, the default 0 and any other
     * number all count as unlocked.
     */
    public static final int UN_CLASS_LOCK = 5;//学习中可学

    /**
     * 课程id
     */
    @SerializedName("curriculum_id")
    private String curriculumId;

    /**
     * 课程名称
     */
    @SerializedName("title")
    private String title;

    /**
     * 课程类别
     */
    @SerializedName("type")
    private int type;

    /**
     * 课程子类别
     */
    @SerializedName("sub_tag")
    private int subTag;

    /**
     * 课程状态
     */
    @SerializedName("state")
    private int state;

    /**
     * 课程播放状态
     */
    @SerializedName("broadcast_status")
    private int broadcastStatus;

    /**
     * 已上完的课节数
     */
    @SerializedName("done_num")
    private int doneNum;

    /**
     * 剩余课节数
     */
    @SerializedName("left_num")
    private int leftNum;

    /**
     * 当前课程所属知识点的科目
     */
    @SerializedName("subject_list")
    private ArrayList<SubjectInfo> subjectList;

    /**
     * 是否包含免费试听课
     */
    @SerializedName("is_free_trial")
    private boolean isFreeTrial;

    /**
     * Has no SerializedName key, so Gson can match it only under its own field name. The
     * constructors and setNotFullScreen are the direct ways to set it.
     */
    private boolean isNotFullScreen = false;

    /**
     * 条目无数据
     */
    private boolean isEmpty = false;

    /**
     * 是否已上过课程
     */
    @SerializedName("had_trial")
    private boolean hadTrial;

    /**
     * 未完成试卷数
     */
    @SerializedName("undone_exam")
    private int undoneExam;

    /**
     * 课程是否已结束
     */
    @SerializedName("curriculum_ended")
    private boolean curriculumEnded;

    /**
     * 下节课开始时间
     */
    @SerializedName("next_lesson_start_datetime")
    private long nextLessonStartDatetime;

    /**
     * 课程加锁类型
     */
    @SerializedName("lesson_type")
    private int lessonType;

    @SerializedName("live_lesson_id")
    private String liveLessonId;
    /**
     * 是否已上过课程
     */
    public boolean isHadTrial() {
        return hadTrial;
    }

    public String getLiveLessonId() {
        return liveLessonId;
    }

    public void setLiveLessonId(String liveLessonId) {
        this.liveLessonId = liveLessonId;
    }

    /**
     * 当前课程所属知识点的科目
     */
    public String getSubjectName() {
        // A null or empty subject list yields an empty string rather than throwing.
        if(subjectList == null || subjectList.isEmpty()) {
            return "";
        }
        // Two or more subjects collapse to the fixed label 多科, so a list of three also gives 多科.
        // Exactly one subject returns that entry's getZhCN value.
        return subjectList.size() > 1 ? "多科" : subjectList.get(0).getZhCN();
    }

    /**
     * 是否包含免费试听课 true: 包含 false: 不包含
     */
    public boolean isFreeTrial() {
        return isFreeTrial;
    }

    /**
     * Builds an entry without server data. isEmpty marks an entry with no data, as its field
     * comment says, and every Gson-bound field keeps its default of null, 0 or false.
     */
    public MyCurriculum(boolean isNotFullScreen, boolean isEmpty) {
        this.isNotFullScreen = isNotFullScreen;
        this.isEmpty = isEmpty;
    }

    /**
     * Same as the two-argument form, with isEmpty left false.
     */
    public MyCurriculum(boolean isNotFullScreen) {
        this.isNotFullScreen = isNotFullScreen;
    }

    /**
     * 是否是单科课程
     */
    public boolean isSingeSubject() {
        // Agrees with getSubjectName: it is true exactly when that method returns a single
        // subject's name instead of an empty string or 多科.
        return subjectList != null && !subjectList.isEmpty() && subjectList.size() == 1;
    }

    public boolean isNotFullScreen() {
        return isNotFullScreen;
    }

    public void setNotFullScreen(boolean isNotFullScreen) {
        this.isNotFullScreen = isNotFullScreen;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public int getUndoneExam() {
        return undoneExam;
    }

    public int getBroadcastStatus() {
        return broadcastStatus;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public int getDoneNum() {
        return doneNum;
    }

    public int getLeftNum() {
        return leftNum;
    }

    public int getState() {
        return state;
    }

    public int getSubTag() {
        return subTag;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isCurriculumEnded() {
        return curriculumEnded;
    }

    public void setBroadcastStatus(int broadcastStatus) {
        this.broadcastStatus = broadcastStatus;
    }

    public void setCurriculumEnded(boolean curriculumEnded) {
        this.curriculumEnded = curriculumEnded;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public void setDoneNum(int doneNum) {
        this.doneNum = doneNum;
    }

    public void setFreeTrial(boolean freeTrial) {
        isFreeTrial = freeTrial;
    }

    public void setHadTrial(boolean hadTrial) {
        this.hadTrial = hadTrial;
    }

    public void setLeftNum(int leftNum) {
        this.leftNum = leftNum;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSubTag(int subTag) {
        this.subTag = subTag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUndoneExam(int undoneExam) {
        this.undoneExam = undoneExam;
    }

    /**
     * Returns the raw long read from next_lesson_start_datetime, with no unit conversion in this
     * class.
     */
    public long getNextLessonStartDatetime() {
        return nextLessonStartDatetime;
    }

    public void setNextLessonStartDatetime(long nextLessonStartDatetime) {
        this.nextLessonStartDatetime = nextLessonStartDatetime;
    }

    public int getLessonType() {
        return lessonType;
    }

    public void setLessonType(int lessonType) {
        this.lessonType = lessonType;
    }

    public boolean isLock() {
        // Example: lessonType 3 (EXPERIENCE_CLASS_LOCK) returns true, while 5 (UN_CLASS_LOCK) or
        // an unset 0 returns false. A new lock value has no effect here unless it is added to this
        // expression.
        return lessonType == CHANGE_CLASS_LOCK || lessonType == EXPERIENCE_CLASS_LOCK ||
                lessonType == EXIT_CLASS_LOCK || lessonType == WAIT_CLASS_LOCK;
    }
}
