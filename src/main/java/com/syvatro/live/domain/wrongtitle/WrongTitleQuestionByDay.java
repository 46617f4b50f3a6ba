/*
 * Describes one day's entry of wrong questions: when it was created, how many it holds, an ID
 * taken from the JSON key id, a homework name and a single question detail, all filled by Gson.
 * Parceling carries only createdAt, count, mLessonIdWithType and mHomeworkName, in that order in
 * both directions. A copy made through a Parcel therefore has wrongTitleQuestion null and layout
 * height 0. The layout height has no SerializedName and is set only through setLayoutheight.
 */
package com.syvatro.live.domain.wrongtitle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WrongTitleQuestionByDay implements Parcelable {

    @SerializedName("createdAt")
    private long createdAt;
    @SerializedName("count")
    private int count;
    @SerializedName("id")
    private String mLessonIdWithType;
    /**
     * A single question object, not a list; it is left out of the Parcel and is lost on
     * unparceling.
     */
    @SerializedName("questionDetail")
    private WrongTitleQuestion wrongTitleQuestion;
    @SerializedName("homeworkName")
    private String mHomeworkName;
    /** 布局高度，不写入 Parcel */
    private int mLayoutheight;

    /**
     * Reads back the four fields writeToParcel writes, in the same order, while the other two
     * fields keep their default values.
     */
    protected WrongTitleQuestionByDay(Parcel in) {
        this.createdAt = in.readLong();
        this.count = in.readInt();
        this.mLessonIdWithType = in.readString();
        this.mHomeworkName = in.readString();
    }

    public int getCount() {
        return count;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getHomeworkName() {
        return mHomeworkName;
    }

    public int getLayoutheight() {
        return mLayoutheight;
    }

    public String getLessonIdWithType() {
        return mLessonIdWithType;
    }

    public WrongTitleQuestion getWrongTitleQuestion() {
        return wrongTitleQuestion;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setHomeworkName(String homeworkName) {
        mHomeworkName = homeworkName;
    }

    public void setLayoutheight(int layoutheight) {
        mLayoutheight = layoutheight;
    }

    public void setLessonIdWithType(String lessonIdWithType) {
        mLessonIdWithType = lessonIdWithType;
    }

    public void setWrongTitleQuestion(WrongTitleQuestion wrongTitleQuestion) {
        this.wrongTitleQuestion = wrongTitleQuestion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.createdAt);
        dest.writeInt(this.count);
        dest.writeString(this.mLessonIdWithType);
        dest.writeString(this.mHomeworkName);
    }

    public static final Creator<WrongTitleQuestionByDay> CREATOR = new Creator<WrongTitleQuestionByDay>() {
        @Override
        public WrongTitleQuestionByDay createFromParcel(Parcel source) {
            return new WrongTitleQuestionByDay(source);
        }

        @Override
        public WrongTitleQuestionByDay[] newArray(int size) {
            return new WrongTitleQuestionByDay[size];
        }
    };
}
