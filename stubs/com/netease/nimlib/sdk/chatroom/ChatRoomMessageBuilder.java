// Stand-in for NetEase IM (NIM) com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder: builds outgoing chat-room messages.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class ChatRoomMessageBuilder {
    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return NimServer.get().newOutgoing(roomId, SessionTypeEnum.ChatRoom, text);
    }
}
