package com.syvatro.live.control.live.widget;

/**
 * Who a chat message comes from.
 */
public enum ChatSenderType {
    FROM_ME, FROM_TEACHER, FROM_CLASSMATE, FROM_SYS
}
