/*
 * Parses a playback response holding per-line video URLs, a status text, a duration and a server
 * time, and answers questions about it. The videos list is indexed by line (xianlu), and each
 * entry offers up to three qualities. The DEFINITION_ constants choose which quality getUrl
 * returns, and the status checks compare the status against three fixed texts.
 */
package com.syvatro.live.domain.live;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class PullUrlInfo {
    /**
     * Status values are compared case-sensitively with equals; a null status or any other text
     * makes all three is* checks return false.
     */
    public final static String Unpublishing = "Unpublishing";
    public final static String Published = "Published";
    public final static String Publishing = "Publishing";

    public final static int DEFINITION_ULTRA_HIGH = 0;
    public final static int DEFINITION_HIGH = 1;
    public final static int DEFINITION_STANDARD = 2;

    @SerializedName("videos")
    private ArrayList<VideoUrl> mVideoUrls = new ArrayList<>();
    @SerializedName("video_status")
    private String mVideoStatus;
    @SerializedName("duration")
    private int mDuration;
    @SerializedName("time_now")
    private long mServiceTime;



    public void setVideoUrls(ArrayList<VideoUrl> videoUrls) {
        mVideoUrls = videoUrls;
    }

    public void setVideoStatus(String videoStatus) {
        mVideoStatus = videoStatus;
    }

    public ArrayList<VideoUrl> getVideoUrls() {
        return mVideoUrls;
    }

    public String getVideoStatus() {
        return mVideoStatus;
    }

    public boolean isLiveNotStart() {
        return mVideoStatus != null && mVideoStatus.equals(Unpublishing);
    }


    public boolean isLiveEnd() {
        return mVideoStatus != null && mVideoStatus.equals(Published);
    }

    public boolean isLiving() {
        return mVideoStatus != null && mVideoStatus.equals(Publishing);
    }

    /**
     * Returns false when xianlu is at or past the end of the list. TextUtils.isEmpty treats both
     * null and an empty URL as absent; the two methods below follow the same rule.
     */
    public boolean hasSuperUrl(int xianlu) {
        if (mVideoUrls.size() > xianlu) {
            return !TextUtils.isEmpty(mVideoUrls.get(xianlu).getVideoUD());
        }
        return false;
    }

    public boolean hasHighUrl(int xianlu) {
        if (mVideoUrls.size() > xianlu) {
            return !TextUtils.isEmpty(mVideoUrls.get(xianlu).getVideoHD());
        }

        return false;
    }

    public boolean hasStandardUrl(int xianlu) {
        if (mVideoUrls.size() > xianlu) {
            return !TextUtils.isEmpty(mVideoUrls.get(xianlu).getVideoSD());
        }

        return false;
    }

    /**
     * An index at or past the end gives null. Definition 0 picks ultra-high and 1 picks high; any
     * other value, including 2, falls back to standard. xianlu must not be negative, or get
     * throws.
     */
    public String getUrl(int xianlu, int definition) {
        if (mVideoUrls.size() <= xianlu) {
            return null;
        }
        if (definition == DEFINITION_ULTRA_HIGH) {
            return mVideoUrls.get(xianlu).getVideoUD();
        } else if (definition == DEFINITION_HIGH) {
            return mVideoUrls.get(xianlu).getVideoHD();
        }

        return mVideoUrls.get(xianlu).getVideoSD();
    }

    public int getXianluCount() {
        return mVideoUrls.size();
    }

    public int getMaxDefinitionCount() {
        int maxCount = 0;
        if (getXianluCount() > 0) {
            int currentNum = 0;

            if (hasStandardUrl(0)) {
                currentNum++;
            }

            if (hasHighUrl(0)) {
                currentNum++;
            }

            if (hasSuperUrl(0)) {
                currentNum++;
            }

            maxCount = Math.max(maxCount, currentNum);
        }

        if (getXianluCount() > 1) {
            int currentNum = 0;

            if (hasStandardUrl(1)) {
                currentNum++;
            }

            if (hasHighUrl(1)) {
                currentNum++;
            }

            if (hasSuperUrl(1)) {
                currentNum++;
            }

            maxCount = Math.max(maxCount, currentNum);
        }

        return maxCount;
    }

    /**
     * Index 0 holds 0 rather than a resource id. The ultra-high, high and standard string ids sit
     * at indexes 1 to 3, one above the matching DEFINITION_ constant.
     */
    public static final int[] DEFINITION_STRING_ID = new int[]{0, R.string.definition_a_ultra_high
            , R.string.definition_b_high, R.string.definition_c_standard};

    public void setServiceTime(long serviceTime) {
        mServiceTime = serviceTime;
    }

    public long getServiceTime() {
        return mServiceTime;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }
}
