// Stand-in for FileDownloader (com.liulishuo.filedownloader:library 1.7.7 is on Maven Central, but it
// downloads inside an Android service that it binds to, which Robolectric does not run):
// exception.FileDownloadHttpException, a response whose status is not a success.
package com.liulishuo.filedownloader.exception;

import java.io.IOException;

public class FileDownloadHttpException extends IOException {
    private final int code;

    public FileDownloadHttpException(int code, String url) {
        super("HTTP " + code + " for " + url);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
