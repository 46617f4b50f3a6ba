/*
 * Callbacks the download presenter drives: load results, whether any row can download, count
 * refreshes and the host Activity.
 */
package com.syvatro.live.download.presenter;

import android.app.Activity;

import com.syvatro.live.domain.response.DownloadListResp;

import java.util.List;

public interface DownloadView {

    Activity getActivity();

    void onSuccess(List<DownloadListResp> list);

    void onFailed(boolean isRefresh);

    void canDownload(boolean canDownload);

    void updateCount();
}
