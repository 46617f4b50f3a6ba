/*
 * Holds a question title and its option texts, filled by Gson. It can be copied and sent as a
 * Parcelable. The option array is created lazily as an empty array when null. Because of this,
 * readers of getQuestionOption, including copyEntity, always get an array.
 */
package com.syvatro.live.domain.timu.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuestionContent implements Parcelable {
    @SerializedName("questionOption")
    private String[] questionOption;
    @SerializedName("questionTitle")
    private String questionTitle;

    public QuestionContent() {
    }

    /**
     * The copy gets its own new array with the same strings, so changing an element in one array
     * does not affect the other. Reading options through getQuestionOption replaces a null source
     * array with an empty one, so the source changes as a side effect.
     */
    public QuestionContent copyEntity() {
        QuestionContent mQuestionContent = new QuestionContent();
        mQuestionContent.setQuestionTitle(getQuestionTitle());
        if (getQuestionOption() != null) {
            mQuestionContent.setQuestionOption(new String[getQuestionOption().length]);
            for (int i = 0; i < mQuestionContent.getQuestionOption().length; i++) {
                mQuestionContent.getQuestionOption()[i] = this.getQuestionOption()[i];
            }
        }
        return mQuestionContent;
    }

    /**
     * Sets the field to an empty array when it is null, so later calls return that same stored
     * array.
     */
    public String[] getQuestionOption() {
        if (questionOption == null) {
            questionOption = new String[0];
        }
        return questionOption;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionOption(String[] questionOption) {
        this.questionOption = questionOption;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the field directly, so a null array the getter has not yet replaced is parcelled
        // as null. The options come before the title, matching the read order in the Parcel
        // constructor.
        dest.writeStringArray(this.questionOption);
        dest.writeString(this.questionTitle);
    }


    protected QuestionContent(Parcel in) {
        this.questionOption = in.createStringArray();
        this.questionTitle = in.readString();
    }

    public static final Creator<QuestionContent> CREATOR = new Creator<QuestionContent>() {
        @Override
        public QuestionContent createFromParcel(Parcel source) {
            return new QuestionContent(source);
        }

        @Override
        public QuestionContent[] newArray(int size) {
            return new QuestionContent[size];
        }
    };
}
