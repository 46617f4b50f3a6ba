/*
 * Chat item that also carries a mutable highlighted flag and an integer index, both set after
 * construction through setters and defaulting to false and 0.
 */
package com.syvatro.live.control.live.chat;

public class HighlightableChatMessage extends ChatItem{

    private boolean highlighted;
    private int      index;

    public HighlightableChatMessage(String messageId, String text,  long time, Object user) {
        super(messageId, text, time, user);
    }

    public int getIndex() {
        return index;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setIndex(int index) {
        this.index = index;
    }


}
