/*
 * Describes one pet read from JSON, with its id, name, keyword, rarity, story and a list of icon
 * urls, behind plain accessors.
 */
package com.syvatro.live.domain.xpet.share;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class XpetEntity {
    /**
     * Rarity codes to compare with getRare(); mRare is an unchecked string, so any other value
     * passes through as read.
     */
    public static final String RARE_R = "R";
    public static final String RARE_SR = "SR";
    public static final String RARE_SSR = "SSR";
    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("keyword")
    private String mKeyword;
    @SerializedName("rare")
    private String mRare;
    @SerializedName("story")
    private String mStory;
    /**
     * The JSON key url maps to an array, so one pet can carry several icon addresses in order.
     */
    @SerializedName("url")
    private ArrayList<String> mIconUrls;

    /**
     * Never returns null: a missing array becomes an empty list that is kept, so the same instance
     * comes back on each call.
     */
    public ArrayList<String> getIconUrls() {
        if (mIconUrls == null) {
            mIconUrls = new ArrayList<>();
        }
        return mIconUrls;
    }

    public String getId() {
        return mId;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public String getName() {
        return mName;
    }

    public String getRare() {
        return mRare;
    }

    public String getStory() {
        return mStory;
    }

    public void setIconUrls(ArrayList<String> iconUrls) {
        mIconUrls = iconUrls;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setRare(String rare) {
        mRare = rare;
    }

    public void setStory(String story) {
        mStory = story;
    }
}
