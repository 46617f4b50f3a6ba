/*
 * Holds up to 20 download tasks by key in an LruCache and drops those whose URL expiry has passed.
 * The first put starts a timer that ticks every 10 seconds and scans a snapshot of the cache, so
 * removing entries during the scan does not disturb the loop. clear and remove stop the timer once
 * the cache is empty.
 */
package com.syvatro.live.download.cache;

import android.os.CountDownTimer;
import android.util.LruCache;

import java.util.Map;

public class M3u8TaskCache {

    private CountDownTimer cleanupTimer;
    private LruCache<String, M3u8DownloadTask> cache = new LruCache<>(20);

    private void stopTimerIfEmpty() {
        if (cache.size() == 0) {
            synchronized (this) {
                if (cleanupTimer != null) {
                    cleanupTimer.cancel();
                    cleanupTimer = null;
                }
            }
        }
    }

    public void clear() {
        cache.evictAll();
        stopTimerIfEmpty();
    }

    public void put(String key, M3u8DownloadTask m3U8DownloadTask) {
        cache.put(key, m3U8DownloadTask);
        synchronized (this) {
            if (cleanupTimer == null) {
                // A task with an expireTime of zero or less is removed on the first tick, because
                // the current time is always greater. Removals made here leave the timer running
                // even if the cache becomes empty.
                cleanupTimer = new CountDownTimer(Long.MAX_VALUE, 1000 * 10) {
                    @Override
                    public void onTick(long l) {
                        long currentTime = System.currentTimeMillis();
                        Map<String, M3u8DownloadTask> taskMap = cache.snapshot();
                        for(Map.Entry<String, M3u8DownloadTask> entry: taskMap.entrySet()) {
                            if(currentTime > entry.getValue().expireTime) {
                                cache.remove(entry.getKey());
                            }
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                };
                cleanupTimer.start();
            }
        }
    }

    public M3u8DownloadTask remove(String key) {
        M3u8DownloadTask m3U8DownloadTask = cache.remove(key);
        if (m3U8DownloadTask != null) {
            stopTimerIfEmpty();
        }
        return m3U8DownloadTask;
    }
}
