package com.syvatro.live.control.live.widget;

import com.syvatro.live.control.live.chat.ChatItem;
import com.syvatro.live.control.live.im.ImUser;

public interface ChatHost {

    ChatItem<ImUser> findMessage(String uuid);

    String formatLabel(String nickname, String msg);

    void attachAdapter(StatusListener listener);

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
