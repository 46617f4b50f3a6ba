/*
 * Callback that receives the final send status of a chat-room message.
 */
package com.syvatro.live.control.live.widget;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MessageSendListener {
    void onSendResult(SendStatus status, IMMessage msg);
}
