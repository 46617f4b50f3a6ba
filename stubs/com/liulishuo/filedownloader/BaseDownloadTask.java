// Stand-in for FileDownloader (com.liulishuo.filedownloader:library 1.7.7 is on Maven Central, but it
// downloads inside an Android service that it binds to, which Robolectric does not run):
// BaseDownloadTask, one download, set up by its setters and then started.
package com.liulishuo.filedownloader;

public interface BaseDownloadTask {
    BaseDownloadTask setPath(String path, boolean pathAsDirectory);

    BaseDownloadTask setListener(FileDownloadListener listener);

    BaseDownloadTask setCallbackProgressMinInterval(int minIntervalMillis);

    BaseDownloadTask setCallbackProgressTimes(int times);

    BaseDownloadTask setAutoRetryTimes(int autoRetryTimes);

    BaseDownloadTask setForceReDownload(boolean force);

    /** @return the task's id */
    int start();

    boolean pause();

    boolean cancel();

    boolean isRunning();

    int getSmallFileTotalBytes();
}
