/*
 * Names a chatroom and the ids of the chatroom messages to withdraw.
 */
package com.syvatro.live.domain.common.sysmsg;

import com.google.gson.annotations.SerializedName;

/**
 * 撤回聊天室消息 (type 22)
 */
public class RevocationSysMsg extends BaseSysMsg {
    @SerializedName("chatroom_id")
    private String chatroomId;
    /**
     * Gson maps the JSON array msg_ids onto this array of ids.
     */
    @SerializedName("msg_ids")
    private String[] msgIds;

    public String getChatroomId() {
        return chatroomId;
    }

    public String[] getMsgIds() {
        return msgIds;
    }
}
