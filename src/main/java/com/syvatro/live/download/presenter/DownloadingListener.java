/*
 * Adds a callback carrying a changed download status to the edit-view callbacks.
 */
package com.syvatro.live.download.presenter;

public interface DownloadingListener extends EditView{
    /**
     * 当下载状态改变回调
     */
    void downLoadingStatusChanged(int downloadStatus);
}
