/*
 * Captures the result of one exam attempt: its title, timing, scores, owning curriculum and
 * grouped questions. Gson maps it from the JSON keys in each @SerializedName, and it is passed
 * between Android components as a Parcelable. Questions sit in groupList as StageTimuBean items,
 * each of which parcels its own CurriculumTikuListBean list, so writing this object writes the
 * whole nested tree. The parcel order does not follow field declaration order: status,
 * endCountdown and examType come last in both writeToParcel and the Parcel constructor, and the
 * two methods must stay in step.
 */
package com.syvatro.live.domain.exercise.liveroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ExamAnswerResultBean implements Parcelable {
    @SerializedName("exam_title")
    private String examTitle;//检测标题

    @SerializedName("status")
    private int status;//检测状态
    @SerializedName("duration")
    private int duration;//检测耗时进行中的耗时 超过检测时间时成为耗时

    @SerializedName("start_time")
    private long startTime;//检测开始时间 已开始才有
    @SerializedName("end_time")
    private long endTime;//检测结束时间 已开始才有
    @SerializedName("end_countdown")
    private int endCountdown;//多久结束， 秒
    @SerializedName("exam_type")
    private int examType;
    @SerializedName("total_score")
    private int totalScore;//检测总分值 已开始才有


    @SerializedName("my_score")
    private int myScore;//检测得分 会后展示
    @SerializedName("curriculum_title")
    private String curriculumTitle;//所属课程 会后展示
    @SerializedName("curriculum_id")
    private String curriculumId;//所属课程 会后展示
    @SerializedName("title_num")
    private int titleNum;//检测总题数
    /**
     * May be null when the JSON has no group_list, and the getter returns the field unchanged. The
     * parcel methods carry a null through, because writeTypedList writes -1 and
     * createTypedArrayList turns -1 back into null.
     */
    @SerializedName("group_list")
    private ArrayList<StageTimuBean> groupList;

    public String getExamTitle() {
        return examTitle;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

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

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getMyScore() {
        return myScore;
    }

    public void setMyScore(int myScore) {
        this.myScore = myScore;
    }

    public String getCurriculumTitle() {
        return curriculumTitle;
    }

    public void setCurriculumTitle(String curriculumTitle) {
        this.curriculumTitle = curriculumTitle;
    }

    public String getCurriculumId() {
        return curriculumId;
    }

    public void setCurriculumId(String curriculumId) {
        this.curriculumId = curriculumId;
    }

    public int getTitleNum() {
        return titleNum;
    }

    public void setTitleNum(int titleNum) {
        this.titleNum = titleNum;
    }

    public ArrayList<StageTimuBean> getGroupList() {
        return groupList;
    }

    public void setGroupList(ArrayList<StageTimuBean> groupList) {
        this.groupList = groupList;
    }

    public ExamAnswerResultBean() {

    }

    /**
     * Reads strings, ints, longs and the typed list in exactly the sequence writeToParcel uses. A
     * new field must be added at the same position at the end of both methods; otherwise values
     * such as examType land in the wrong field.
     */
    protected ExamAnswerResultBean(Parcel in) {
        examTitle = in.readString();
        duration = in.readInt();
        startTime = in.readLong();
        endTime = in.readLong();
        totalScore = in.readInt();
        myScore = in.readInt();
        curriculumTitle = in.readString();
        curriculumId = in.readString();
        titleNum = in.readInt();
        // Depends on StageTimuBean.CREATOR, so each group is rebuilt through StageTimuBean's own
        // Parcel constructor, which in turn reads that group's title list.
        groupList = in.createTypedArrayList(StageTimuBean.CREATOR);
        status = in.readInt();
        endCountdown = in.readInt();
        examType = in.readInt();
    }

    public static final Creator<ExamAnswerResultBean> CREATOR = new Creator<ExamAnswerResultBean>() {
        @Override
        public ExamAnswerResultBean createFromParcel(Parcel in) {
            return new ExamAnswerResultBean(in);
        }

        @Override
        public ExamAnswerResultBean[] newArray(int size) {
            return new ExamAnswerResultBean[size];
        }
    };

    /**
     * Returns 0 because no field of this class holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(examTitle);
        dest.writeInt(duration);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(totalScore);
        dest.writeInt(myScore);
        dest.writeString(curriculumTitle);
        dest.writeString(curriculumId);
        dest.writeInt(titleNum);
        // Writes the list size first, then writes each StageTimuBean through its own
        // writeToParcel, in list order.
        dest.writeTypedList(groupList);
        dest.writeInt(status);
        dest.writeInt(endCountdown);
        dest.writeInt(examType);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getEndCountdown() {
        return endCountdown;
    }

    public void setEndCountdown(int endCountdown) {
        this.endCountdown = endCountdown;
    }

    public int getExamType() {
        return examType;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }


}
