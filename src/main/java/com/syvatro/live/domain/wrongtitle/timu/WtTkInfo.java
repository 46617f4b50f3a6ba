/*
 * Holds one string and three string arrays, filled by Gson and passed between Android components
 * as a Parcelable. Each array getter turns a null field into a zero-length array and keeps it, so
 * callers such as WtTimuDetailInfo.getTikuRightAnswerNumArray can read the length without a null
 * check. The parcel methods move the raw fields, so an array that is null before parceling is
 * still null afterwards, until its getter first runs.
 */
package com.syvatro.live.domain.wrongtitle.timu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WtTkInfo implements Parcelable {
    @SerializedName("questionContentTranslate")
    private String questionContentTranslate;
    @SerializedName("optionList")
    private String[] optionList;
    @SerializedName("solutionProcessTranslateList")
    private String[] solutionProcessTranslateList;
    @SerializedName("answerTranslateList")
    private String[] answerTranslateList;

    public String getQuestionContentTranslate() {
        return questionContentTranslate;
    }

    public void setQuestionContentTranslate(String questionContentTranslate) {
        this.questionContentTranslate = questionContentTranslate;
    }

    public String[] getOptionList() {
        if (optionList == null) {
            optionList = new String[0];
        }
        return optionList;
    }

    public void setOptionList(String[] optionList) {
        this.optionList = optionList;
    }

    public String[] getSolutionProcessTranslateList() {
        if (solutionProcessTranslateList == null) {
            solutionProcessTranslateList = new String[0];
        }
        return solutionProcessTranslateList;
    }

    public void setSolutionProcessTranslateList(String[] solutionProcessTranslateList) {
        this.solutionProcessTranslateList = solutionProcessTranslateList;
    }

    /**
     * WtTimuDetailInfo reads only element 0 of this array and splits it on commas into option
     * letters.
     */
    public String[] getAnswerTranslateList() {
        if (answerTranslateList == null) {
            answerTranslateList = new String[0];
        }
        return answerTranslateList;
    }

    public void setAnswerTranslateList(String[] answerTranslateList) {
        this.answerTranslateList = answerTranslateList;
    }

    /**
     * Writes the string first, then optionList, solutionProcessTranslateList and
     * answerTranslateList. The Parcel constructor must read them in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.questionContentTranslate);
        dest.writeStringArray(this.optionList);
        dest.writeStringArray(this.solutionProcessTranslateList);
        dest.writeStringArray(this.answerTranslateList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WtTkInfo> CREATOR = new Creator<WtTkInfo>() {
        @Override
        public WtTkInfo createFromParcel(Parcel in) {
            return new WtTkInfo(in);
        }

        @Override
        public WtTkInfo[] newArray(int size) {
            return new WtTkInfo[size];
        }
    };

    /**
     * createStringArray returns null for an array that was written as null, so a null field
     * survives the round trip.
     */
    protected WtTkInfo(Parcel in) {
        this.questionContentTranslate = in.readString();
        this.optionList = in.createStringArray();
        this.solutionProcessTranslateList = in.createStringArray();
        this.answerTranslateList = in.createStringArray();
    }

}
