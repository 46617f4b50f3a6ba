package com.syvatro.live.control.live.widget;

/**
 * The live-room entries that carry an unread count (bottom bar badges and the dynamic grid).
 */
public enum LiveDynamicType {
    ENTERING, EXERCISE, HOMEWORK, TEACHER
}
