/*
 * Gson result with two point counts and a setter for each. "myPoint" maps to thisWeekGot. Unlike
 * in WtTimuRewardResult, the key "everydayTotal" rather than "total" maps to everyWeekTotal.
 */
package com.syvatro.live.domain.wrongtitle.timu;

import com.google.gson.annotations.SerializedName;

public class WtTimuRewardsStatus {

    @SerializedName("myPoint")
    private int thisWeekGot;
    @SerializedName("everydayTotal")
    private int everyWeekTotal;

    public int getEveryWeekTotal() {
        return everyWeekTotal;
    }

    public void setEveryWeekTotal(int everyWeekTotal) {
        this.everyWeekTotal = everyWeekTotal;
    }

    public int getThisWeekGot() {
        return thisWeekGot;
    }

    public void setThisWeekGot(int thisWeekGot) {
        this.thisWeekGot = thisWeekGot;
    }
}
