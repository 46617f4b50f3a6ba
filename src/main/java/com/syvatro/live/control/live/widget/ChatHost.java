package com.syvatro.live.control.live.widget;

import com.syvatro.live.control.live.chat.ChatMessage;
import com.syvatro.live.control.live.im.ImMessage;

public interface ChatHost {

    ChatMessage<ImMessage> findMessage(String uuid);

    String formatLabel(String nickname, String msg);

    void setStatusListener(StatusListener listener);

    /**
     * 消息发送状态
     */
    interface StatusListener {

        /**
         * uid names the message whose send status changed.
         */
        void onStatusChanged(SendStatus sendStatus, String uid);

    }
}
