// Stand-in for NetEase IM (NIM) com.netease.nimlib.sdk.msg.MessageBuilder: builds outgoing P2P messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return NimServer.get().newOutgoing(sessionId, sessionType, text);
    }
}
