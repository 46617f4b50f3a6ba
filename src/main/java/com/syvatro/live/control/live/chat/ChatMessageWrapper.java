/*
 * Wraps an IM SDK message with a type code, a time and the sending ImUser so chat entries can be
 * sorted by time. Label, priority and read are never set here, so they stay null, 0 and false.
 */
package com.syvatro.live.control.live.chat;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.syvatro.live.control.live.im.ImUser;

public class ChatMessageWrapper implements Comparable<ChatMessageWrapper>{
    private int type;
    private long time;
    private IMMessage message;
    private String label;
    private ImUser extra;
    private int priority;
    private boolean read;

    public ChatMessageWrapper(int type, long time, IMMessage message, ImUser user) {
        this.type = type;
        this.time = time;
        this.message = message;
        extra = user;
    }

    @Override
    public int compareTo(ChatMessageWrapper wrapper) {
        // Compares by time only, earliest first. The long difference is mapped to -1, 0 or 1
        // rather than cast to int; e.g. 1000 against 1500 gives -1.
        long diff = getTime() - wrapper.getTime();
        return diff < 0 ? -1 : diff == 0 ? 0 : 1;
    }

    public IMMessage getMessage() {
        return message;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public ImUser getExtra() {
        return extra;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isRead() {
        return read;
    }
}
