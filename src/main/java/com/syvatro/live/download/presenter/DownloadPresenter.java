/*
 * Contract for the download-list presenter: setView and init come first, then loadData and the
 * download calls, and release at the end.
 */
package com.syvatro.live.download.presenter;

import com.syvatro.live.download.adapter.DownloadedAdapter;

public interface DownloadPresenter {

    void downloadItem(int pos);

    void setView(DownloadView view);

    void loadData(boolean isRefresh);

    void downloadAll();

    void init(String curriculumId);

    DownloadedAdapter getAdapter();

    void release();
}
