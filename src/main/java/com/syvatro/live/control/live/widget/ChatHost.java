/*
 * Contract for sending a text message as a chat item, resending a message by its id, and
 * registering a listener for per-uid send status changes.
 */
package com.syvatro.live.control.live.widget;

import com.syvatro.live.control.live.chat.ChatItem;
import com.syvatro.live.control.live.im.ImUser;

public interface ChatHost {

    ChatItem<ImUser> sendTextMessage(String text);

    String resendMessage(String messageId, String text);

    void setStatusListener(StatusListener listener);

    /**
     * 消息发送状态
     */
    interface StatusListener {

        void onStatusChanged(SendStatus sendStatus, String uid);

    }
}
