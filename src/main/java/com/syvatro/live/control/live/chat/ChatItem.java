/*
 * Holds one chat message as a mutable record with an id, text, timestamp and a user object of the
 * caller's type. Sender, message type and send status start as classmate, plain chat and success
 * until changed.
 */
package com.syvatro.live.control.live.chat;

import com.syvatro.live.control.live.widget.ChatMessageType;
import com.syvatro.live.control.live.widget.ChatSenderType;
import com.syvatro.live.control.live.widget.SendStatus;

/**
 * 聊天消息
 */
public class ChatItem<T> {
    public String messageId;
    public String text;
    public long timestamp;
    public ChatSenderType sender = ChatSenderType.FROM_CLASSMATE;
    public ChatMessageType messageType = ChatMessageType.TYPE_CHAT;
    public T user;
    public SendStatus sendStatus = SendStatus.SUCCESS;

    public ChatItem(String messageId, String text, long timestamp, T user) {
        this.messageId = messageId;
        this.text = text;
        this.timestamp = timestamp;
        this.user = user;
    }
}
