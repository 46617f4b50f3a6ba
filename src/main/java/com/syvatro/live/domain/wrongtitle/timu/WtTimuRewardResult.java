/*
 * Read-only Gson result holding two point counts: "myPoint" goes to thisWeekGot and "total" to
 * everyWeekTotal.
 */
package com.syvatro.live.domain.wrongtitle.timu;

import com.google.gson.annotations.SerializedName;

public class WtTimuRewardResult {

    @SerializedName("myPoint")
    private int thisWeekGot;
    @SerializedName("total")
    private int everyWeekTotal;

    public int getEveryWeekTotal() {
        return everyWeekTotal;
    }

    public int getThisWeekGot() {
        return thisWeekGot;
    }

}
