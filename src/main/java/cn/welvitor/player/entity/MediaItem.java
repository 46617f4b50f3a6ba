/*
 * Holds one history entry that PlayHistoryStore keeps in its list and stores as JSON; after
 * creation only the position changes.
 */
package cn.welvitor.player.entity;

/**
 * One played media (path, optional id) and the position it was left at.
 */
public class MediaItem {
    private String videoPath;
    private String videoId;
    private String extraInfo;
    /**
     * Gson stores these fields under their names, so renaming one loses the values already saved.
     * A new item's position starts at 0.
     */
    private long playPosition;

    public MediaItem(String videoPath, String videoId) {
        this.videoPath = videoPath;
        this.videoId = videoId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(long playPosition) {
        this.playPosition = playPosition;
    }
}
