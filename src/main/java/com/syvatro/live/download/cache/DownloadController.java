/*
 * Callbacks a download task uses to report its speed, completion, failure and other state changes,
 * each keyed by lesson id.
 */
package com.syvatro.live.download.cache;

public interface DownloadController {

    /**
     * 更新速度
     */
    void updateSpeed(String lessonId, long read, long total, int speed);

    /**
     * 标记下载完成
     */
    void markCompleted(String lessonId);

    /**
     * 任务状态
     */
    void onTaskStateChanged(M3u8DownloadTask task, String lessonId, int state);

    /**
     * 标记下载失败
     */
    void markFailed(String lessonId);

}
