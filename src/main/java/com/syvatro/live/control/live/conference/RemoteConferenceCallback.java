package com.syvatro.live.control.live.conference;

import android.view.View;

import com.syvatro.live.control.live.widget.RemoteConferenceView;

/**
 * Receives connection state, connection end and video view changes for the remote conference view.
 */
public interface RemoteConferenceCallback {

    void attachView(RemoteConferenceView view);

    /**
     * 连接状态变化回调
     */
    void onStateChanged(int state);

    void onEndConnection(boolean b);

    /**
     * Removes the view given to attachView.
     */
    void detachView(View view);

    /**
     * 视频显隐切换回调
     */
    void onVideoToggled(boolean flag, View videoView);
}
