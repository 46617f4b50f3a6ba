// Stand-in for NetEase IM (NIM) com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo: a room's state.
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomInfo implements Serializable {
    private final String roomId;
    private final boolean mute;

    public ChatRoomInfo(String roomId, boolean mute) {
        this.roomId = roomId;
        this.mute = mute;
    }

    public String getRoomId() {
        return roomId;
    }

    /** Whether the whole room is muted. */
    public boolean isMute() {
        return mute;
    }
}
