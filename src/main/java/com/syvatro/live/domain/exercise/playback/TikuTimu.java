/*
 * Pairs a question-bank question id with the answer record for it; Gson fills both and Parcel
 * copies them. The protected constructor reads the id and then the answer, in the order
 * writeToParcel writes them. It loads the answer with QuestionAnswer's class loader so the nested
 * Parcelable can be rebuilt.
 */
package com.syvatro.live.domain.exercise.playback;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.homework.list.paper.QuestionAnswer;

public class TikuTimu implements Parcelable {

    @SerializedName("questionId")
    private String mQuestionId;
    @SerializedName("questionAnswer")
    private QuestionAnswer mQuestionAnswer;

    public String getQuestionId() {
        return mQuestionId;
    }

    public QuestionAnswer getQuestionAnswer() {
        return mQuestionAnswer;
    }

    public void setQuestionId(String questionId) {
        mQuestionId = questionId;
    }

    public void setQuestionAnswer(QuestionAnswer questionAnswer) {
        mQuestionAnswer = questionAnswer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mQuestionId);
        // A null answer can be written; readParcelable then gives back null.
        dest.writeParcelable(mQuestionAnswer,flags);
    }

    protected TikuTimu(Parcel in) {
        this.mQuestionId = in.readString();
        this.mQuestionAnswer = in.readParcelable(QuestionAnswer.class.getClassLoader());
    }

    public static final Creator<TikuTimu> CREATOR = new Creator<TikuTimu>() {
        @Override
        public TikuTimu createFromParcel(Parcel source) {
            return new TikuTimu(source);
        }

        @Override
        public TikuTimu[] newArray(int size) {
            return new TikuTimu[size];
        }
    };
}
