/*
 * Gson model that wraps the homepage badge counts, read from the JSON key "count" into one
 * HomepageNewCount object.
 */
package com.syvatro.live.domain.dynamic.homepage;

import com.google.gson.annotations.SerializedName;

public class HomepageInfo {
    @SerializedName("count")
    private HomepageNewCount mHomepageNewCount;

    public HomepageNewCount getHomepageNewCount() {
        return mHomepageNewCount;
    }

    public void setHomepageNewCount(HomepageNewCount homepageNewCount) {
        mHomepageNewCount = homepageNewCount;
    }
}
