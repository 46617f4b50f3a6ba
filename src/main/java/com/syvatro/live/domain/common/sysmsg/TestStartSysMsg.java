/*
 * Test start message: Gson fills the countdown, the current round number and the number of
 * students doing the exercise from the keys shown.
 */
package com.syvatro.live.domain.common.sysmsg;

import com.google.gson.annotations.SerializedName;

public class TestStartSysMsg extends BaseSysMsg{
    /**
     *  倒计时时间
     */
    @SerializedName("countdown_in_secs")
    private double countDownSecs;
    /**
     * 回合数
     */
    @SerializedName("current_round_num")
    private int roundNum;

    @SerializedName("doing_exercise_count")
    private int doingExerciseCount;

    /**
     * Seconds are a double, so a countdown such as 30.5 keeps its fraction.
     */
    public double getCountDownSecs() {
        return countDownSecs;
    }

    public int getDoingExerciseCount() {
        return doingExerciseCount;
    }

    public int getRoundNum() {
        return roundNum;
    }

    public void setCountDownSecs(double countDownSecs) {
        this.countDownSecs = countDownSecs;
    }

    public void setDoingExerciseCount(int doingExerciseCount) {
        this.doingExerciseCount = doingExerciseCount;
    }

    public void setRoundNum(int roundNum) {
        this.roundNum = roundNum;
    }

}
