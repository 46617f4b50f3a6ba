/*
 * Base for uploads. It holds the listener list, which subclasses in this package fill and iterate
 * directly, the last reported byte counts, and an integer state. The state codes used in this
 * package are 0 new, 1 done, 2 uploading, 3 awaiting upload info and 4 failed.
 */
package com.syvatro.live.upload;

import java.util.ArrayList;
import java.util.List;

public abstract class UploadTask {
    List<UploadListener> listeners = new ArrayList<>();
    private long currentSize;
    private long totalSize;

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getState() {
        return state;
    }

    private int state = 0;

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setState(int state) {
        this.state = state;
    }

    abstract public void addListener(UploadListener uploadListener);

    abstract public void cancel(); //不销毁监听者，不清理activeTask

    abstract public UploadTask copyWith(UploadListener uploadListener);

    abstract public UploadRecord getResult();

    abstract public String getTaskId();

    abstract public String getSourcePath();

    abstract public void start();
}
