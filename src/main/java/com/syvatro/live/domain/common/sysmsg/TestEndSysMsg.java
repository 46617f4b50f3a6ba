/*
 * Test end message: Gson fills the round number from "current_round_num".
 */
package com.syvatro.live.domain.common.sysmsg;

import com.google.gson.annotations.SerializedName;

public class TestEndSysMsg extends BaseSysMsg{
    /**
     * 回合数
     */
    @SerializedName("current_round_num")
    private int roundNum;

    public int getRoundNum() {
        return roundNum;
    }

    public void setRoundNum(int roundNum) {
        this.roundNum = roundNum;
    }

}
