/*
 * Callbacks that ConferenceConfig fans out to its listeners: login completion, each parsed system
 * message with its session type and id, batches of chat messages, and chat room status changes.
 */
package com.syvatro.live.control.live.im;

import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.syvatro.live.domain.common.sysmsg.BaseSysMsg;

import java.util.List;

public interface LiveImListener {

    void onLoggedIn();

    void onSysMsg(final SessionTypeEnum sessionType, final String sessionId, final BaseSysMsg sysMsg);

    void onChatMsgs(List<IMMessage> msg);

    void onChatRoomStatusChanged(final StatusCode status, final String roomId);
}
