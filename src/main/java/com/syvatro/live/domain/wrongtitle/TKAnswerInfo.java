/*
 * Holds two optional strings for a question bank item's solution process and answer. It
 * round-trips them through a Parcel and is filled by Gson using the @SerializedName keys.
 */
package com.syvatro.live.domain.wrongtitle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Describe：题库题目的答案、解析的额外信息
 */

public class TKAnswerInfo implements Parcelable {
    @SerializedName("solutionProcessTranslate")
    private String solutionProcessTranslate;
    @SerializedName("answerTranslate")
    private String answerTranslate;

    /**
     * Reads solutionProcessTranslate first, then answerTranslate, the same order writeToParcel
     * uses. Swapping either side alone would exchange the two values.
     */
    protected TKAnswerInfo(Parcel in) {
        solutionProcessTranslate = in.readString();
        answerTranslate = in.readString();
    }

    public String getAnswerTranslate() {
        return answerTranslate;
    }

    public String getSolutionProcessTranslate() {
        return solutionProcessTranslate;
    }

    public void setAnswerTranslate(String answerTranslate) {
        this.answerTranslate = answerTranslate;
    }

    public void setSolutionProcessTranslate(String solutionProcessTranslate) {
        this.solutionProcessTranslate = solutionProcessTranslate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either string may be null, and Parcel carries null strings through unchanged.
        dest.writeString(solutionProcessTranslate);
        dest.writeString(answerTranslate);
    }

    public static final Creator<TKAnswerInfo> CREATOR = new Creator<TKAnswerInfo>() {
        @Override
        public TKAnswerInfo createFromParcel(Parcel in) {
            return new TKAnswerInfo(in);
        }

        @Override
        public TKAnswerInfo[] newArray(int size) {
            return new TKAnswerInfo[size];
        }
    };
}
