/*
 * Represents one titled, scored group of questions inside an exam result. Gson fills it from
 * group_title, score and title_list, and it is parcelled as an element of ExamAnswerResultBean's
 * group list. Its three fields go through writeToParcel and the Parcel constructor in the same
 * order: the string, then the int, then the list.
 */
package com.syvatro.live.domain.exercise.liveroom;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StageTimuBean implements Parcelable {
    @SerializedName("group_title")
    private String groupTitle;
    @SerializedName("score")
    private int score;
    @SerializedName("title_list")
    private ArrayList<CurriculumTikuListBean> titleList;
    public StageTimuBean() {
    }

    public static final Creator<StageTimuBean> CREATOR = new Creator<StageTimuBean>() {
        @Override
        public StageTimuBean createFromParcel(Parcel in) {
            return new StageTimuBean(in);
        }

        @Override
        public StageTimuBean[] newArray(int size) {
            return new StageTimuBean[size];
        }
    };

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public ArrayList<CurriculumTikuListBean> getTitleList() {
        return titleList;
    }

    public void setTitleList(ArrayList<CurriculumTikuListBean> titleList) {
        this.titleList = titleList;
    }


    /**
     * The list is rebuilt through CurriculumTikuListBean.CREATOR, so that type must stay
     * Parcelable. A null titleList written by writeTypedList comes back as null rather than as an
     * empty list, and every element must have been written by the matching writeToParcel.
     */
    protected StageTimuBean(Parcel in) {
        groupTitle = in.readString();
        score = in.readInt();
        titleList = in.createTypedArrayList(CurriculumTikuListBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupTitle);
        dest.writeInt(score);
        dest.writeTypedList(titleList);
    }
}
