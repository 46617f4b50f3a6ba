package com.syvatro.live.control.live.widget;

/**
 * Send state of a chat message: IGNORE marks a message held back by the sensitive-word filter.
 */
public enum SendStatus {
    SENDING, SUCCESS, FAILURE, IGNORE
}
