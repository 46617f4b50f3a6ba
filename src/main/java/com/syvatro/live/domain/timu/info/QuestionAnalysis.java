/*
 * Wraps a single questionProcess string, filled by Gson. It can be copied and sent as a
 * Parcelable. TimuInfoEntity reads it through getProcessArray and duplicates it in its own
 * copyEntity.
 */
package com.syvatro.live.domain.timu.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuestionAnalysis implements Parcelable {
    @SerializedName("questionProcess")
    private String questionProcess;

    public QuestionAnalysis() {
    }

    /**
     * Builds a new instance sharing the same String reference. Strings are immutable, so the copy
     * does not change when the original's setter is called.
     */
    public QuestionAnalysis copyEntity() {
        QuestionAnalysis mQuestionAnalysis = new QuestionAnalysis();
        mQuestionAnalysis.setQuestionProcess(getQuestionProcess());
        return mQuestionAnalysis;
    }

    public String getQuestionProcess() {
        return questionProcess;
    }

    public void setQuestionProcess(String questionProcess) {
        this.questionProcess = questionProcess;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.questionProcess);
    }


    /**
     * Reads back the single string written by writeToParcel, which may be null.
     */
    protected QuestionAnalysis(Parcel in) {
        this.questionProcess = in.readString();
    }

    public static final Creator<QuestionAnalysis> CREATOR = new Creator<QuestionAnalysis>() {
        @Override
        public QuestionAnalysis createFromParcel(Parcel source) {
            return new QuestionAnalysis(source);
        }

        @Override
        public QuestionAnalysis[] newArray(int size) {
            return new QuestionAnalysis[size];
        }
    };

}
