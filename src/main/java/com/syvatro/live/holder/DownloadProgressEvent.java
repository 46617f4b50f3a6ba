/*
 * Immutable event with one lesson's download progress. getProgress returns the same value as
 * getDownloadedSize, and getTotal the same as getTotalSize, so receivers may read either pair.
 */
package com.syvatro.live.holder;

/** Posted as a lesson downloads: bytes so far, bytes in all, and the speed. */
public class DownloadProgressEvent {
    private final String lessonId;
    private final long downloadedSize;
    private final long totalSize;
    /**
     * Passed through as given; the event neither computes nor checks it.
     */
    private final int speed;

    public DownloadProgressEvent(String lessonId, long downloadedSize, long totalSize, int speed) {
        this.lessonId = lessonId;
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
        this.speed = speed;
    }

    public String getLessonId() {
        return lessonId;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * Same value as getDownloadedSize.
     */
    public long getProgress() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Same value as getTotalSize.
     */
    public long getTotal() {
        return totalSize;
    }

    public int getSpeed() {
        return speed;
    }
}
