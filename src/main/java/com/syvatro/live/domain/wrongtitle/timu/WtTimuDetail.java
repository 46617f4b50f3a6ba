/*
 * Gson wrapper whose only content is the "questionDetail" object, read as a WtTimuDetailInfo.
 */
package com.syvatro.live.domain.wrongtitle.timu;

import com.google.gson.annotations.SerializedName;

public class WtTimuDetail {
    @SerializedName("questionDetail")
    private WtTimuDetailInfo wtTimuDetailInfo;

    public WtTimuDetailInfo getWtTimuDetailInfo() {
        return wtTimuDetailInfo;
    }
}
