/*
 * Describes one subject in the wrong-question book: its ID, name, counts, visibility flags and
 * curriculum data, filled by Gson and passed between components as a Parcelable. getShowSubject
 * builds a fresh list of the subjects whose enabled flag is set, keeping their order, and hands it
 * to sortSubject, which returns it unchanged. getTotalCount and getUnRevisedCount read through the
 * nested WrongQuestionCount and fall back to 0 when it is missing. Parcel writing and reading
 * follow the same seven-field order.
 */
package com.syvatro.live.domain.wrongtitle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WrongTitleSubjectInfo implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("wrongQuestionCount")
    private WrongQuestionCount wrongQuestionCount;
    /**
     * The JSON key enabled sets this flag, which is the field getShowSubject filters on.
     */
    @SerializedName("enabled")
    private boolean isShow;
    @SerializedName("isShowKnowledge")
    private boolean isShowKnowledge;
    @SerializedName("curriculumID")
    private String curriculumID;
    @SerializedName("curriculumType")
    private String curriculumType;

    protected WrongTitleSubjectInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // The nested count comes back null when null was written, which is why the count getters
        // check for null.
        this.wrongQuestionCount = in.readParcelable(WrongQuestionCount.class.getClassLoader());
        this.isShow = in.readByte() != 0;
        this.isShowKnowledge = in.readByte() != 0;
        this.curriculumID = in.readString();
        this.curriculumType = in.readString();
    }

    /**
     * A null argument is treated as an empty list and gives an empty result, and the argument
     * itself is never changed. For subjects A, B, C with enabled true, false, true, the result is
     * A, C. Every element must be non-null, since isShow is called on each one.
     */
    public static ArrayList<WrongTitleSubjectInfo> getShowSubject(ArrayList<WrongTitleSubjectInfo> subjectInfos) {
        ArrayList<WrongTitleSubjectInfo> showSubject = new ArrayList<>();
        if (subjectInfos==null) {
            subjectInfos = new ArrayList<>();
        }
        for (int i = 0; i < subjectInfos.size(); i++) {
            if (subjectInfos.get(i).isShow()) {
                showSubject.add(subjectInfos.get(i));
            }
        }
        return sortSubject(showSubject);
    }

    public static ArrayList<WrongTitleSubjectInfo> sortSubject(ArrayList<WrongTitleSubjectInfo> subjectInfos) {
        // 暂不排序，原样返回
        return subjectInfos;
    }

    public String getCurriculumID() {
        return curriculumID;
    }

    public String getCurriculumType() {
        return curriculumType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTotalCount() {
        // Returns 0 when no WrongQuestionCount was received, so a subject without counts reports
        // zero instead of failing.
        if (getWrongQuestionCount() == null) {
            return 0;
        }
        return getWrongQuestionCount().getTotalCount();
    }

    public int getUnRevisedCount() {
        if (getWrongQuestionCount() == null) {
            return 0;
        }
        return getWrongQuestionCount().getUnRevisedCount();
    }

    public WrongQuestionCount getWrongQuestionCount() {
        return wrongQuestionCount;
    }

    public boolean isShow() {
        return isShow;
    }

    public boolean isShowKnowledge() {
        return isShowKnowledge;
    }

    public void setCurriculumID(String curriculumID) {
        this.curriculumID = curriculumID;
    }

    public void setCurriculumType(String curriculumType) {
        this.curriculumType = curriculumType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setShowKnowledge(boolean showKnowledge) {
        isShowKnowledge = showKnowledge;
    }

    public void setWrongQuestionCount(WrongQuestionCount wrongQuestionCount) {
        this.wrongQuestionCount = wrongQuestionCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeParcelable(this.wrongQuestionCount, flags);
        // Each flag is written as one byte of 1 or 0 and read back with != 0, in the order isShow
        // then isShowKnowledge.
        dest.writeByte((byte) (this.isShow ? 1 : 0));
        dest.writeByte((byte) (this.isShowKnowledge ? 1 : 0));
        dest.writeString(this.curriculumID);
        dest.writeString(this.curriculumType);
    }

    public static final Creator<WrongTitleSubjectInfo> CREATOR = new Creator<WrongTitleSubjectInfo>() {
        @Override
        public WrongTitleSubjectInfo createFromParcel(Parcel source) {
            return new WrongTitleSubjectInfo(source);
        }

        @Override
        public WrongTitleSubjectInfo[] newArray(int size) {
            return new WrongTitleSubjectInfo[size];
        }
    };
}
