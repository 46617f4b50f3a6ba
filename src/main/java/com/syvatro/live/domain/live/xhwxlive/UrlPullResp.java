/*
 * Response giving the pull addresses for live or playback video in three definitions, along with
 * state flags, a duration and the server's current time. getLiveUrl chooses one address from the
 * nested VideosBean by a definition code.
 */
package com.syvatro.live.domain.live.xhwxlive;

/**
 * Description 回看-直播拉流地址的返回类
 */

public class UrlPullResp {

    /**
     * {
     * "class_id": "",
     * "is_possessing": "false",
     * "is_publishing": "false",
     * "is_having_cache": "false",
     * "duration": "",  //单位毫秒
     * "videos": {
     * "videoSD": "标清",
     * "videoHD": "高清",
     * "videoUD": "超清"
     * },
     * "time_now": ""
     * }
     */

    private String class_id;
    private VideosBean videos;
    /**
     * time_now and duration are numeric longs; the response text gives duration in milliseconds.
     */
    private long time_now;
    private long duration;
    /**
     * State flags from the response; each is false until it is set.
     */
    private boolean is_possessing;
    private boolean is_publishing;
    private boolean is_having_cache;

    public String getClass_id() {
        return class_id;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * definition
     *
     * @param definition  1=uhd 3=sd 其他=hd
     */
    public String getLiveUrl(int definition) {
        // Code 1 returns the ultra-high address and code 3 returns the standard one. Videos must
        // be set, or getVideos() yields null and the call throws NullPointerException.
        if (definition == 1) {//ud
            return getVideos().getVideoUD();
        } else if (definition == 3) { //sd 3标清，则显示sd标清
            return getVideos().getVideoSD();
        }
        // Any other code falls back to the high-definition address, for example 0, 2 or 5.
        return getVideos().getVideoHD();
    }

    public long getTime_now() {
        return time_now;
    }

    public VideosBean getVideos() {
        return videos;
    }

    public boolean isIs_having_cache() {
        return is_having_cache;
    }

    public boolean isIs_possessing() {
        return is_possessing;
    }

    public boolean isIs_publishing() {
        return is_publishing;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setIs_having_cache(boolean is_having_cache) {
        this.is_having_cache = is_having_cache;
    }

    public void setIs_possessing(boolean is_possessing) {
        this.is_possessing = is_possessing;
    }

    public void setIs_publishing(boolean is_publishing) {
        this.is_publishing = is_publishing;
    }

    public void setTime_now(long time_now) {
        this.time_now = time_now;
    }

    public void setVideos(VideosBean videos) {
        this.videos = videos;
    }

    /**
     * Holds one address for each definition, stored as given, and getLiveUrl picks among them.
     */
    public static class VideosBean {
        /**
         * videoSD : 标清
         * videoHD : 高清
         * videoUD : 超清
         */

        private String videoSD;
        private String videoHD;
        private String videoUD;

        public String getVideoHD() {
            return videoHD;
        }

        public String getVideoSD() {
            return videoSD;
        }

        public String getVideoUD() {
            return videoUD;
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
}
