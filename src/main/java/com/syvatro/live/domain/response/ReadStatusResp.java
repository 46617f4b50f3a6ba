/*
 * A single read-only flag that stays false unless written directly into the field.
 */
package com.syvatro.live.domain.response;

/**
 * Whether unread reports exist.
 */
public class ReadStatusResp {
    private boolean is_exit_no_read;

    public boolean isIs_exit_no_read() {
        return is_exit_no_read;
    }
}
