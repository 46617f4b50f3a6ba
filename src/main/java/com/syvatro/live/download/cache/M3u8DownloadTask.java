/*
 * Downloads an HLS playlist and then each of its segments, in order, into a local directory, and
 * reports combined progress and speed once a second. start fetches the playlist, M3u8Parser turns
 * it into a queue of segments that skips files already on disk, and startSegments hands the head
 * of that queue to FileDownloader. The listener's completed callback removes the finished head and
 * starts the next segment until the queue is empty. A 403 on the playlist or on a segment triggers
 * refreshUrl, which swaps in a new URL and restarts through start, at most three times. The state,
 * the byte counters and the queue are shared by these callbacks and by pause, resume and cancel.
 */
package com.syvatro.live.download.cache;

import android.os.CountDownTimer;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.exception.FileDownloadHttpException;
import com.liulishuo.filedownloader.exception.FileDownloadNetworkPolicyException;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.domain.response.UpdatedUrlResp;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.holder.DownloadProgressEvent;
import com.syvatro.live.util.FileUtil;
import com.syvatro.live.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.List;

import javax.net.ssl.SSLException;

import okhttp3.ResponseBody;
import okhttp3.internal.http2.StreamResetException;

public class M3u8DownloadTask {

    private static final String TAG = "M3u8DwonloadTask";

    private BaseDownloadTask segmentTask;
    private String url;
    private BaseSubscriber<ResponseBody> parseSubscription;
    private BaseSubscriber<UpdatedUrlResp> urlSubscription;
    private String localDir;
    private String key;
    private DownloadController callback;
    // 状态
    private int state = 0;
    /**
     * state starts at 0, which matches none of these constants. start, pause and resume refuse
     * only STOPPED and FINISHED, so a fresh task can start.
     */
    private static final int DOWNLOAD_TASK_STATE_RUNNING = 1;
    private static final int DOWNLOAD_TASK_STATE_PAUSED = 3;
    private static final int DOWNLOAD_TASK_STATE_STOPPED = -1;
    private static final int DOWNLOAD_TASK_STATE_FINISHED = 2;
    private static final int DOWNLOAD_TASK_STATE_ERROR = 4;

    // 文件总大小及下载进度
    private long fileSize;
    /**
     * lastBytes is the running total reported as progress. segmentBytes is the total at the start
     * of the current segment. speedBytes counts the bytes received since the last report.
     */
    private long lastBytes;
    private long segmentBytes;
    private long speedBytes;

    // 总进度汇报定时器
    private CountDownTimer progressTimer;
    /**
     * url过期时间
     */
    long expireTime;

    /**
     * The head of the queue is the segment currently downloading, and it is removed only after it
     * completes.
     */
    private LinkedList<M3u8Segment> segments = new LinkedList<>();
    private int retryCount = 0;

    M3u8DownloadTask(String key, String url, String localDir, long fileSize, DownloadController downloadController) {
        this.key = key;
        this.url = url;
        this.localDir = localDir;
        this.fileSize = fileSize;
        this.callback = downloadController;
        // isUrlExpired treats an expireTime of zero or less as never expiring.
        this.expireTime = UrlTimestampParser.parseTimestamp(url);
    }

    /**
     * Runs on each one-second timer tick, so speed is the bytes counted since the previous tick
     * divided by 1024; for example, 307200 bytes gives 300. The counter is then reset so that each
     * tick measures only its own interval.
     */
    private void reportProgress() {
        // 计算瞬时速度
        int speed = (int) (Math.max(0L, speedBytes)/1024L);
        // 重置速度统计bytes
        speedBytes = 0L;

        if(callback != null) {
            callback.updateSpeed(key, lastBytes, fileSize, speed);
        }
        RxBus.getInstance().post(new DownloadProgressEvent(key, lastBytes, fileSize, speed));
    }

    private void parseM3u8(ResponseBody body) throws IOException {
        InputStream inputStream = body.byteStream();
        List<M3u8Segment> list = new M3u8Parser(inputStream, key, localDir).parse();
        segments.clear();
        segments.addAll(list);
        startSegments();
    }

    /**
     * Restarts from the head of the queue. The head's partial .temp file is deleted so that
     * segment downloads again from the beginning, and the size FileUtil reports for the directory
     * becomes the baseline that later progress is added to.
     */
    private void startSegments() {
        File localDirFile = new File(localDir);
        segmentBytes = 0;
        M3u8Segment current = segments.peek();
        if (current != null) {
            String name = localDir + current.fileName;
            String tempFilePath = name + ".temp";
            // 删除.temp结尾的文件
            File tempFile = new File(tempFilePath);
            if(tempFile.exists()) {
                FileUtil.deleteFile(tempFile);
            }
            // 文件夹完整文件大小
            segmentBytes = FileUtil.getFileSize(localDirFile);
            String path = localDir + current.fileName;
            // 当前文件bytes
            lastBytes = segmentBytes;
            startSegmentTask(path, current.url);
            // 启动下载进度汇报计时器
            startProgressTimer();
        }

    }

    /**
     * On success, the new URL and its expiry replace the old ones and start fetches the playlist
     * again from the new URL. On failure, the task ends in the error state and reports code 8 to
     * the controller.
     */
    private void refreshUrl() {
        urlSubscription = HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getCommonApi().refreshVideoUrl(url), new BaseSubscriber<UpdatedUrlResp>() {
            @Override
            public void onSuccess(UpdatedUrlResp updatedUrlResp) {
                url = updatedUrlResp.getNew_url();
                expireTime = UrlTimestampParser.parseTimestamp(url);
                start();
            }

            @Override
            public void onFailed(int errorCode, String description, boolean isRetry) {
                state = DOWNLOAD_TASK_STATE_ERROR;
                if(callback != null) {
                    callback.onTaskStateChanged(M3u8DownloadTask.this, key, 8);
                }
            }
        });
    }

    /**
     * Halts everything the task may have in progress: the segment download, the playlist request,
     * the URL request and the progress timer.
     */
    private void stopRequests() {
        if(segmentTask != null) {
            segmentTask.pause();
        }
        if(parseSubscription != null) {
            parseSubscription.unsubscribe();
        }
        if(urlSubscription != null) {
            urlSubscription.unsubscribe();
        }
        if(progressTimer !=null ) {
            progressTimer.cancel();
        }
    }

    /**
     * A CountDownTimer with a Long.MAX_VALUE duration and a 1000 ms interval works as a one-second
     * repeating ticker until it is cancelled. Any earlier timer is cancelled first, so two timers
     * never report at the same time.
     */
    private void startProgressTimer() {
        if(progressTimer !=null ) {
            progressTimer.cancel();
        }
        progressTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long l) {
                reportProgress();
            }

            @Override
            public void onFinish() {

            }
        };
        progressTimer.start();
    }

    private boolean isUrlExpired() {
        return (expireTime > 0 && expireTime < System.currentTimeMillis());
    }

    /**
     * setForceReDownload(false) lets FileDownloader reuse a segment file that is already complete.
     * Two automatic retries happen before the listener's error callback runs.
     */
    private void startSegmentTask(String path, String url) {
        segmentTask = FileDownloader.getImpl().create(url)
                // 设置保存文件的文件夹和文件名
                .setPath(path, false)
                .setCallbackProgressMinInterval(200)
                .setCallbackProgressTimes(10)
                .setForceReDownload(false)
                .setAutoRetryTimes(2)
                // 设置下载状态回调
                .setListener(new M3u8DownloadListener());
        segmentTask.start();
    }

    /**
     * Any exception during parsing is sent to onFailed with code -999999. That code is not 403, so
     * the task ends in the error state without a URL refresh.
     */
    private void fetchM3u8() {
        parseSubscription = HttpManager.subscribeWith(HttpManager.getInstance()
                .getGeneralService().createService(ApiUrls.getGoatBaseUrl()).fetchResponseBody(url), new BaseSubscriber<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body) {
                try {
                    parseM3u8(body);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailed(-999999,"", false);
                }

            }

            @Override
            public void onFailed(int errorCode, String description, boolean isRetry) {
                // Only a 403 with fewer than three earlier refreshes requests a new URL; every
                // other failure sets the error state and reports code 8.
                if(errorCode == 403 && retryCount < 3) {
                    retryCount ++;
                    refreshUrl();
                } else {
                    state = DOWNLOAD_TASK_STATE_ERROR;
                    if(callback != null) {
                        callback.onTaskStateChanged(M3u8DownloadTask.this, key, 8);
                    }
                }
            }
        });
    }

    public void pause() {
        if(state != DOWNLOAD_TASK_STATE_STOPPED && state != DOWNLOAD_TASK_STATE_FINISHED) {
            // 设置状态为暂停
            state = DOWNLOAD_TASK_STATE_PAUSED;
            stopRequests();
        }
    }

    /**
     * 恢复任务
     */
    void resume() {
        // Resuming resets the refresh count. It then renews an expired URL, or restarts the
        // remaining queue from its head, or fetches the playlist again if the queue is empty.
        if(state != DOWNLOAD_TASK_STATE_STOPPED && state != DOWNLOAD_TASK_STATE_FINISHED) {
            retryCount = 0;
            if(segmentTask != null) {
                segmentTask.pause();
            }
            if(isUrlExpired()) {
                refreshUrl();
            } else {
                if(segments.size() > 0) {
                    state = DOWNLOAD_TASK_STATE_RUNNING;
                    startSegments();
                } else {
                    start();
                }
            }
        }
    }

    /**
     * 下载状态
     * @return 下载状态
     */
    boolean isDownloading() {
        return state == DOWNLOAD_TASK_STATE_RUNNING;
    }

    public void start() {
        if(state != DOWNLOAD_TASK_STATE_STOPPED && state != DOWNLOAD_TASK_STATE_FINISHED) {
            // 设置状态为下载中
            state = DOWNLOAD_TASK_STATE_RUNNING;
            fetchM3u8();
        }
    }

    /**
     * Unlike pause, cancel marks the task stopped, and after that start, pause and resume do
     * nothing.
     */
    public void cancel() {
        state = DOWNLOAD_TASK_STATE_STOPPED;
        stopRequests();
    }

    private class M3u8DownloadListener extends FileDownloadListener {

        /**
         * Adds the finished file's full size to segmentBytes and adds to speedBytes whatever
         * progress did not report: if progress counted 480000 of a 500000-byte segment, the
         * missing 20000 are added. The head is then removed, and either the next segment starts or
         * the controller is told the task is complete and the timer stops.
         */
        @Override
        protected void completed(BaseDownloadTask task) {
            // 总下载进度累加
            segmentBytes += segmentTask.getSmallFileTotalBytes();
            speedBytes += segmentBytes - lastBytes;
            lastBytes = segmentBytes;

            // 下载完毕
            segments.poll();
            if(segments.size() > 0) {
                M3u8Segment current = segments.peek();
                String path = localDir + current.fileName;
                startSegmentTask(path, current.url);
            } else {
                // 标记task下载完成
                if(callback != null) {
                    callback.markCompleted(key);
                }
                if(progressTimer != null) {
                    progressTimer.cancel();
                }
            }

        }

        @Override
        protected void error(BaseDownloadTask task, Throwable throwable) {
            if(segmentTask == null) return;
            stopRequests();
            // 下载出错
            state = DOWNLOAD_TASK_STATE_ERROR;
            if(throwable != null) {
                LogUtils.logRemote(TAG, "error" + throwable.getMessage());
            } else {
                LogUtils.logRemote(TAG, "unkonw error");
            }
            // A 403 clears the queue, so the next start parses the playlist again from the renewed
            // URL. After three refreshes the task is cancelled and reported as failed instead.
            if(throwable instanceof FileDownloadHttpException && ((FileDownloadHttpException) throwable).getCode() == 403) {
                segments.clear();
                if(retryCount == 3) {
                    cancel();
                    callback.markFailed(key);
                    return;
                }
                retryCount ++;
                refreshUrl();
            } else {
                int errorCode;
                // Network and connection failures, including any HTTP error other than 403, map to
                // code 5; lack of storage maps to 6; anything else maps to 7.
                if((throwable instanceof UnknownHostException || throwable instanceof StreamResetException || throwable instanceof FileDownloadHttpException
                        || throwable instanceof SocketException || throwable instanceof SSLException || throwable instanceof SocketTimeoutException || throwable instanceof FileDownloadNetworkPolicyException)) {
                    errorCode = 5;
                } else if(throwable instanceof FileDownloadOutOfSpaceException) {
                    errorCode = 6;
                } else {
                    errorCode = 7;
                }
                callback.onTaskStateChanged(M3u8DownloadTask.this, key, errorCode);
            }

        }

        @Override
        protected void paused(BaseDownloadTask task, int cachedLength, int currentOffset) {
            // 暂停统计
            if(progressTimer != null) {
                progressTimer.cancel();
            }
        }

        /**
         * When a segment resumes from a partial file, its cached bytes are added to the total of
         * finished files, so the reported progress does not fall back.
         */
        @Override
        protected void pending(BaseDownloadTask task, int cachedLength, int currentOffset) {
            // 更新完整进度bytes
            lastBytes = segmentBytes + cachedLength;
            speedBytes += cachedLength;
        }

        @Override
        protected void progress(BaseDownloadTask task, int increaseBytes, int totalBytes) {
            lastBytes += increaseBytes;
            speedBytes += increaseBytes;
        }

        @Override
        protected void retry(BaseDownloadTask task, Throwable realCause, int retryingTimes, int retryDelay) {
            super.retry(task, realCause, retryingTimes, retryDelay);

        }

        @Override
        protected void warn(BaseDownloadTask task) {
            LogUtils.logVerbose(TAG, "warn");
            speedBytes = 0L;
        }

    }

}
