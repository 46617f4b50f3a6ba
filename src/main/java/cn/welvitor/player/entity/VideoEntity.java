/*
 * Plain holder the player reads: type decides whether it is live, and the address is kept in
 * videoPath, which getUrl also returns.
 */
package cn.welvitor.player.entity;

/**
 * What the player fragment shows: a live stream (type 0) or a video file/address (type 1).
 */
public class VideoEntity {
    private int type;
    private String title;
    private boolean offline;
    private String videoId;
    private String videoPath;

    /**
     * Only type 0 counts as live; 1 and any other value are treated as not live.
     */
    public boolean isLive() {
        return type == 0;
    }

    public String getUrl() {
        return videoPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
