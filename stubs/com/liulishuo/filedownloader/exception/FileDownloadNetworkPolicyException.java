// Stand-in for FileDownloader (com.liulishuo.filedownloader:library 1.7.7 is on Maven Central, but it
// downloads inside an Android service that it binds to, which Robolectric does not run):
// exception.FileDownloadNetworkPolicyException, a download the network policy forbids. Tasks here
// have no network policy, so none is thrown.
package com.liulishuo.filedownloader.exception;

import java.io.IOException;

public class FileDownloadNetworkPolicyException extends IOException {
}
