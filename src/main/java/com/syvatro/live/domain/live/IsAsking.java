/*
 * Gson-mapped snapshot of four integer codes: ask status, answered flag, question type and round
 * number, with no interpretation of the values here.
 */
package com.syvatro.live.domain.live;

import com.google.gson.annotations.SerializedName;

public class IsAsking {

    /**
     * All four fields are ints, so any key absent from the JSON reads as 0, which callers cannot
     * tell apart from a real 0.
     */
    @SerializedName("ask_status")
    private int askStatus;
    @SerializedName("is_answered")
    private int isAnswered;
    @SerializedName("question_type")
    private int questionType;
    @SerializedName("round_num")
    private int roundNum;

    public int getAskStatus() {
        return askStatus;
    }

    public void setAskStatus(int askStatus) {
        this.askStatus = askStatus;
    }

    public int getIsAnswered() {
        return isAnswered;
    }

    public void setIsAnswered(int isAnswered) {
        this.isAnswered = isAnswered;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public int getRoundNum() {
        return roundNum;
    }

    public void setRoundNum(int roundNum) {
        this.roundNum = roundNum;
    }
}
