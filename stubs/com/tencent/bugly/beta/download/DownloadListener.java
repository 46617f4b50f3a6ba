// Stand-in for Tencent Bugly's com.tencent.bugly.beta.download.DownloadListener (see Beta): told on the main
// thread as the upgrade package arrives, when it is complete and when it fails.
package com.tencent.bugly.beta.download;

public interface DownloadListener {
    void onReceive(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onFailed(DownloadTask task, int code, String message);
}
