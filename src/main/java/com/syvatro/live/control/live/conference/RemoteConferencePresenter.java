/*
 * Starts and stops a remote conference and gives access to its meeting info.
 */
package com.syvatro.live.control.live.conference;

import com.syvatro.live.domain.response.MeetingInfoBean;

public interface RemoteConferencePresenter {

    /**
     * 开始连接远程会议
     */
    void startConference();

    MeetingInfoBean getMeetingInfo();

    /**
     * 关闭远程会议
     */
    void stopConference();



}
