/*
 * Receives display updates for a remote conference: setup, state and fold changes, control and
 * video availability, a countdown number and error codes.
 */
package com.syvatro.live.control.live.conference;

public interface RemoteConferenceStateListener {

    /**
     * 初始化
     */
    void init();

    /**
     * 当前状态修改
     */
    void onStateChanged(int state);

    /**
     * fold状态修改
     */
    void onFoldChanged(boolean fold);

    /**
     * 控制器相关修改
     */
    void onControlsChanged(boolean controlEnable, boolean videoEnable);

    /**
     * 显示倒计时数目
     */
    void onCountdownChanged(int count);

    /**
     * 显示异常错误码
     */
    void onErrorCode(int error);


}
