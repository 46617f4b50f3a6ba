/*
 * Receives five counts from one JSON object, and exposes only curriculumCount, through
 * getUnDoCount().
 */
package com.syvatro.live.domain.xpet;

import com.google.gson.annotations.SerializedName;

/**
 * 未完成数量
 */

public class UnDoCount {
    @SerializedName("achievementCount")
    private int achievementCount;
    @SerializedName("signCount")
    private int signCount;
    @SerializedName("seriesCount")
    private int seriesCount;
    @SerializedName("myPetCount")
    private int myPetCount;
    @SerializedName("curriculumCount")
    private int curriculumCount;

    /**
     * Returns curriculumCount alone, which stays 0 when the JSON has no such key.
     */
    public int getUnDoCount(){
        return curriculumCount;
    }
}
