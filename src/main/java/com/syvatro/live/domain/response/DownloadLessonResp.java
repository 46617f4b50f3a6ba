/*
 * Describes one downloadable lesson whose fields Gson's @SerializedName maps from snake_case keys.
 * Its helpers treat the three video URLs as definition tiers keyed 2 for standard, 1 for high and
 * 0 for ultra-high. getUrl picks a URL for a requested tier, falling back to other tiers, and the
 * two hasUrl methods check for presence. getRealDefinition and getFileSize map a chosen URL back
 * to its tier and its size by comparing it against the current field values.
 */
package com.syvatro.live.domain.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.domain.common.LiveTeacher;

public class DownloadLessonResp {

    @SerializedName("lesson_id")
    private String lessonId;
    @SerializedName("lesson_title")
    private String lessonTitle;
    @SerializedName("lesson_num")
    private int lessonNum;
    @SerializedName("lesson_state")
    private int lessonState;
    @SerializedName("duration")
    private double duration;
    @SerializedName("size_sd")
    private long sizeSD;
    @SerializedName("size_hd")
    private long sizeHD;
    @SerializedName("size_ud")
    private long sizeUD;
    @SerializedName("video_sd")
    private String videoSD;
    @SerializedName("video_hd")
    private String videoHD;
    @SerializedName("video_ud")
    private String videoUD;
    @SerializedName("live_teacher")
    private LiveTeacher liveTeacher;
    @SerializedName("version")
    private int version;

    //当前版本
    private static final int VERSION_CURRENT = 2;

    public double getDuration() {
        return duration;
    }

    /**
     * Compares url with the SD, HD and UD addresses in that order and returns the size paired with
     * the first equal one, or 0 when none match. url must not be null, since equals is called on
     * it; null video fields simply fail to match.
     */
    public long getFileSize(String url) {
        if (url.equals(getVideoSD())) {
            return getSizeSD();
        } else if (url.equals(getVideoHD())) {
            return getSizeHD();
        } else if (url.equals(getVideoUD())) {
            return getSizeUD();
        } else {
            return 0;
        }
    }

    public String getLessonId() {
        return lessonId;
    }

    public int getLessonNum() {
        return lessonNum;
    }

    public int getLessonState() {
        return lessonState;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public LiveTeacher getLiveTeacher() {
        return liveTeacher;
    }

    // 2 标清, 1 高清, 0 超高清
    public int getRealDefinition(String url) {
        // Any url that equals neither the SD nor the HD address yields 0, including one that
        // matches no tier at all. url must be non-null.
        if (url.equals(getVideoSD())) {
            return 2;
        } else if (url.equals(getVideoHD())) {
            return 1;
        }
        return 0;
    }

    public long getSizeHD() {
        return sizeHD;
    }

    public long getSizeSD() {
        return sizeSD;
    }

    public long getSizeUD() {
        return sizeUD;
    }

    /**
     * Tries the requested tier first, then falls back: 2 tries SD, HD, UD; 1 tries HD, SD, UD; 0
     * tries UD, HD, SD, and empty or null strings count as missing. For example, definition 1 with
     * an empty HD address and a set SD address returns the SD one, while a definition outside 0 to
     * 2 returns null.
     */
    public String getUrl(int definition) {
        if (definition == 2) {
            if (!TextUtils.isEmpty(getVideoSD())) {
                return getVideoSD();
            } else if (!TextUtils.isEmpty(getVideoHD())) {
                return getVideoHD();
            } else if (!TextUtils.isEmpty(getVideoUD())) {
                return getVideoUD();
            }
        } else if (definition == 1) {
            if (!TextUtils.isEmpty(getVideoHD())) {
                return getVideoHD();
            } else if (!TextUtils.isEmpty(getVideoSD())) {
                return getVideoSD();
            } else if (!TextUtils.isEmpty(getVideoUD())) {
                return getVideoUD();
            }
        } else if (definition == 0) {
            if (!TextUtils.isEmpty(getVideoUD())) {
                return getVideoUD();
            } else if (!TextUtils.isEmpty(getVideoHD())) {
                return getVideoHD();
            } else if (!TextUtils.isEmpty(getVideoSD())) {
                return getVideoSD();
            }
        }
        return null;
    }

    public String getVideoHD() {
        return videoHD;
    }

    public String getVideoSD() {
        return videoSD;
    }

    public String getVideoUD() {
        return videoUD;
    }

    /**
     * Checks only the exact tier with no fallback, so hasUrl(1) is false when only SD is set, even
     * though getUrl(1) would return the SD address.
     */
    public boolean hasUrl(int definition) {
        if (definition == 2 && !TextUtils.isEmpty(getVideoSD())) {
            return true;
        } else if (definition == 1 && !TextUtils.isEmpty(getVideoHD())) {
            return true;
        } else if (definition == 0 && !TextUtils.isEmpty(getVideoUD())) {
            return true;
        }
        return false;
    }

    /**
     * True when at least one address is non-empty, which is exactly when getUrl(0), getUrl(1) and
     * getUrl(2) return non-null.
     */
    public boolean hasUrl() {
        if (!TextUtils.isEmpty(getVideoSD())) {
            return true;
        } else if (!TextUtils.isEmpty(getVideoHD())) {
            return true;
        } else if (!TextUtils.isEmpty(getVideoUD())) {
            return true;
        }
        return false;
    }

    /**
     * A lessonState of 0 means locked; any other value counts as unlocked.
     */
    public boolean isLock() {
        return getLessonState() == 0;
    }

    /**
     * Accepts any version up to VERSION_CURRENT, so 0, 1 and 2 pass and 3 or higher is rejected;
     * an unset version stays 0 and passes.
     */
    public boolean isVersionSupport() {
        return version <= VERSION_CURRENT;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setLessonNum(int lessonNum) {
        this.lessonNum = lessonNum;
    }

    public void setLessonState(int lessonState) {
        this.lessonState = lessonState;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public void setLiveTeacher(LiveTeacher liveTeacher) {
        this.liveTeacher = liveTeacher;
    }

    public void setSizeHD(long sizeHD) {
        this.sizeHD = sizeHD;
    }

    public void setSizeSD(long sizeSD) {
        this.sizeSD = sizeSD;
    }

    public void setSizeUD(long sizeUD) {
        this.sizeUD = sizeUD;
    }

    public void setVideoHD(String videoHD) {
        this.videoHD = videoHD;
    }

    public void setVideoSD(String videoSD) {
        this.videoSD = videoSD;
    }

    public void setVideoUD(String videoUD) {
        this.videoUD = videoUD;
    }
}
