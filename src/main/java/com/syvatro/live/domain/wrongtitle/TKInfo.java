/*
 * Holds extra data for a question bank item: a question content string and three string lists for
 * options, solution process and answers. It is nested in ChapterIsGraspList.IfGraspData. The list
 * getters never return null, and parcelling keeps the same four-field order on both sides.
 */
package com.syvatro.live.domain.wrongtitle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Describe：题库题目的额外信息
 */

public class TKInfo implements Parcelable {
    @SerializedName("questionContentTranslate")
    private String questionContentTranslate;
    @SerializedName("optionList")
    private ArrayList<String> optionList;
    @SerializedName("solutionProcessTranslateList")
    private ArrayList<String> solutionProcessTranslateList;
    @SerializedName("answerTranslateList")
    private ArrayList<String> answerTranslateList;

    /**
     * Reads one string, then three string lists, in the same order that writeToParcel writes them.
     */
    protected TKInfo(Parcel in) {
        questionContentTranslate = in.readString();
        // A list written as null comes back as null here. The getters below then turn it into an
        // empty list.
        optionList = in.createStringArrayList();
        solutionProcessTranslateList = in.createStringArrayList();
        answerTranslateList = in.createStringArrayList();
    }

    public static final Creator<TKInfo> CREATOR = new Creator<TKInfo>() {
        @Override
        public TKInfo createFromParcel(Parcel in) {
            return new TKInfo(in);
        }

        @Override
        public TKInfo[] newArray(int size) {
            return new TKInfo[size];
        }
    };

    public ArrayList<String> getAnswerTranslateList() {
        // Lazily creates and keeps an empty list, so callers can index or iterate without a null
        // check. Later parcelling writes it as an empty list rather than null.
        if (answerTranslateList == null){
            answerTranslateList = new ArrayList<>();
        }
        return answerTranslateList;
    }

    public ArrayList<String> getOptionList() {
        if (optionList == null){
            optionList = new ArrayList<>();
        }
        return optionList;
    }

    public String getQuestionContentTranslate() {
        return questionContentTranslate;
    }

    public ArrayList<String> getSolutionProcessTranslateList() {
        if (solutionProcessTranslateList == null){
            solutionProcessTranslateList = new ArrayList<>();
        }
        return solutionProcessTranslateList;
    }

    public void setAnswerTranslateList(ArrayList<String> answerTranslateList) {
        this.answerTranslateList = answerTranslateList;
    }

    public void setOptionList(ArrayList<String> optionList) {
        this.optionList = optionList;
    }

    public void setQuestionContentTranslate(String questionContentTranslate) {
        this.questionContentTranslate = questionContentTranslate;
    }

    public void setSolutionProcessTranslateList(ArrayList<String> solutionProcessTranslateList) {
        this.solutionProcessTranslateList = solutionProcessTranslateList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the raw fields, so a list whose getter was never called can still be written as
        // null.
        dest.writeString(questionContentTranslate);
        dest.writeStringList(optionList);
        dest.writeStringList(solutionProcessTranslateList);
        dest.writeStringList(answerTranslateList);
    }
}
