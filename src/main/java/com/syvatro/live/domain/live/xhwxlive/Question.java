/*
 * Holds the state of the current Q&A round: the question's round number, its answer status and its
 * question type.
 */
package com.syvatro.live.domain.live.xhwxlive;

public class Question {
/**
 * RoundNum:当前问答的问题ID
 * RoundStatus:答题状态
 * RoundType:问答类型
 */

    private int RoundNum;
    private int RoundStatus;
    private int RoundType;

    public int getRoundNum() {
        return RoundNum;
    }

    public int getRoundStatus() {
        return RoundStatus;
    }

    public int getRoundType() {
        return RoundType;
    }

    /**
     * The setters assign without this. because the parameter names start lower-case and so differ
     * from the capitalized fields.
     */
    public void setRoundNum(int roundNum) {
        RoundNum = roundNum;
    }

    public void setRoundStatus(int roundStatus) {
        RoundStatus = roundStatus;
    }

    public void setRoundType(int roundType) {
        RoundType = roundType;
    }
}
