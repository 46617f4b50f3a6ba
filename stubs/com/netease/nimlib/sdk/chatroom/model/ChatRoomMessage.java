// Stand-in for NetEase IM (NIM) com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage: a message in a chat room.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ChatRoomMessage extends IMMessage {
}
