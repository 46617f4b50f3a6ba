/*
 * Carries an interactive question push: the round number and a question type code. Gson reads both
 * from JSON, and they are parcelled after the base fields in that order. isValidQuestionType lets
 * callers check the code before using it.
 */
package com.syvatro.live.control.live.im.sysmsg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 系统消息：互动答题
 */

public class CRQuestionSysMsg extends BaseSysMsg implements Parcelable{

    //题目轮次
    @SerializedName(value = "round_num")
    private int roundNum;

    @SerializedName(value = "question_type")
    private int questionType;

    /**
     * Reads round, then type, after the base fields, matching writeToParcel. Both are ints, so
     * swapping either side's order would give each field the other's value.
     */
    protected CRQuestionSysMsg(Parcel in) {
        super(in);
        roundNum = in.readInt();
        questionType = in.readInt();
    }

    public CRQuestionSysMsg() {
    }

    public int getRoundNum() {
        return roundNum;
    }

    public void setRoundNum(int roundNum) {
        this.roundNum = roundNum;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(roundNum);
        dest.writeInt(questionType);
    }

    public static final Creator<CRQuestionSysMsg> CREATOR = new Creator<CRQuestionSysMsg>() {
        @Override
        public CRQuestionSysMsg createFromParcel(Parcel in) {
            return new CRQuestionSysMsg(in);
        }

        @Override
        public CRQuestionSysMsg[] newArray(int size) {
            return new CRQuestionSysMsg[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Accepts only codes 0 to 3. For example, 2 gives true, while 4 or -1 give false.
     */
    public boolean isValidQuestionType(){
        if(questionType == 0 || questionType == 1
                || questionType == 2 || questionType == 3){
            return true;
        }else{
            return false;
        }
    }
}
