// Stand-in for FileDownloader (com.liulishuo.filedownloader:library 1.7.7 is on Maven Central, but it
// downloads inside an Android service that it binds to, which Robolectric does not run):
// exception.FileDownloadOutOfSpaceException, too little free space for the file.
package com.liulishuo.filedownloader.exception;

import java.io.IOException;

public class FileDownloadOutOfSpaceException extends IOException {
    public FileDownloadOutOfSpaceException(long freeSpaceBytes, long requiredSpaceBytes, long breakpointBytes) {
        super("free " + freeSpaceBytes + " bytes, required " + requiredSpaceBytes + " (from " + breakpointBytes + ")");
    }
}
