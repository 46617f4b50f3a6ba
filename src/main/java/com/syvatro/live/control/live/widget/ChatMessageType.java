package com.syvatro.live.control.live.widget;

/**
 * A chat line or a system tip line.
 */
public enum ChatMessageType {
    TYPE_CHAT, TYPE_SYS_TIP
}
