/*
 * Pairs a question's main content with its list of sub-questions, filled from JSON by Gson and
 * passed between Android components as a Parcelable. The content goes into the parcel first and
 * the typed sub-question list second, and the parcel constructor reads them back in that same
 * order using each type's loader or CREATOR.
 */
package com.syvatro.live.domain.timu.info.sub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.timu.info.QuestionContent;

import java.util.ArrayList;

public class TimuWithSubInfoEntity implements Parcelable {
    @SerializedName("subQuestions")
    private ArrayList<SubQuestionEntity> subQuestions;
    @SerializedName("questionContent")
    private QuestionContent questionContent;

    public QuestionContent getQuestionContent() {
        return questionContent;
    }

    public ArrayList<SubQuestionEntity> getSubQuestions() {
        // Creates and stores an empty list when none was set or parsed, so callers can iterate or
        // add without null checks.
        if (subQuestions == null) {
            subQuestions = new ArrayList<>();
        }
        return subQuestions;
    }

    public void setQuestionContent(QuestionContent questionContent) {
        this.questionContent = questionContent;
    }

    public void setSubQuestions(ArrayList<SubQuestionEntity> subQuestions) {
        this.subQuestions = subQuestions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null sub-question list survives the parcel as null, and the getter then substitutes
        // the empty list.
        dest.writeParcelable(this.questionContent, flags);
        dest.writeTypedList(this.subQuestions);
    }

    protected TimuWithSubInfoEntity(Parcel in) {
        this.questionContent = in.readParcelable(QuestionContent.class.getClassLoader());
        this.subQuestions = in.createTypedArrayList(SubQuestionEntity.CREATOR);
    }

    public static final Creator<TimuWithSubInfoEntity> CREATOR = new Creator<TimuWithSubInfoEntity>() {
        @Override
        public TimuWithSubInfoEntity createFromParcel(Parcel source) {
            return new TimuWithSubInfoEntity(source);
        }

        @Override
        public TimuWithSubInfoEntity[] newArray(int size) {
            return new TimuWithSubInfoEntity[size];
        }
    };
}
