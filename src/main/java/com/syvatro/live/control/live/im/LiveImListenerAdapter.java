/*
 * Empty defaults for three LiveImListener callbacks, so a subclass must implement only onSysMsg,
 * which stays abstract here, and overrides the others as needed.
 */
package com.syvatro.live.control.live.im;

import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public abstract class LiveImListenerAdapter implements LiveImListener {

    @Override
    public void onLoggedIn() {
    }

    @Override
    public void onChatMsgs(List<IMMessage> msg) {
    }

    @Override
    public void onChatRoomStatusChanged(StatusCode status, String roomId) {
    }
}
