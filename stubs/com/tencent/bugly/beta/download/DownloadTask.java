// Stand-in for Tencent Bugly's com.tencent.bugly.beta.download.DownloadTask (see Beta): the download of the
// upgrade package and its status.
package com.tencent.bugly.beta.download;

public abstract class DownloadTask {
    public static final int INIT = 0;
    public static final int COMPLETE = 1;
    public static final int DOWNLOADING = 2;
    public static final int PAUSED = 3;
    public static final int DELETED = 4;
    public static final int FAILED = 5;

    public abstract int getStatus();
}
