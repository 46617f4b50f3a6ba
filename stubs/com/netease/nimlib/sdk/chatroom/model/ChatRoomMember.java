// Stand-in for NetEase IM (NIM) com.netease.nimlib.sdk.chatroom.model.ChatRoomMember: one account in a room.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

/**
 * The real class carries more, such as getNick and getMemberType.
 */
public class ChatRoomMember implements Serializable {
    private final String roomId;
    private final String account;
    private final boolean muted;
    private final boolean tempMuted;

    public ChatRoomMember(String roomId, String account, boolean muted, boolean tempMuted) {
        this.roomId = roomId;
        this.account = account;
        this.muted = muted;
        this.tempMuted = tempMuted;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getAccount() {
        return account;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isTempMuted() {
        return tempMuted;
    }
}
