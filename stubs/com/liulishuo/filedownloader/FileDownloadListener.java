// Stand-in for FileDownloader (com.liulishuo.filedownloader:library 1.7.7 is on Maven Central, but it
// downloads inside an Android service that it binds to, which Robolectric does not run):
// FileDownloadListener, a task's events, on the main thread.
package com.liulishuo.filedownloader;

public abstract class FileDownloadListener {

    protected boolean isInvalid() {
        return false;
    }

    protected abstract void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected void started(BaseDownloadTask task) {
    }

    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /** On the download thread, once the file is complete and before completed. */
    protected void blockComplete(BaseDownloadTask task) throws Throwable {
    }

    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
    }

    protected abstract void completed(BaseDownloadTask task);

    protected abstract void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void error(BaseDownloadTask task, Throwable e);

    /** The same download (url and path) is already running. */
    protected abstract void warn(BaseDownloadTask task);
}
