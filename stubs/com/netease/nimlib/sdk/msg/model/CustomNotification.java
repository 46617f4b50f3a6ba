// Stand-in for NetEase IM (NIM) com.netease.nimlib.sdk.msg.model.CustomNotification: a command sent to one account, not kept as a message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public class CustomNotification implements Serializable {
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String content;
    private final long time;

    /**
     * Immutable here, while the real class has a no-argument constructor and setters such as
     * setContent.
     */
    public CustomNotification(String sessionId, SessionTypeEnum sessionType, String content, long time) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.content = content;
        this.time = time;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
