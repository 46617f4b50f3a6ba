package com.syvatro.xhwx.comm;

/**
 * An int code posted on the bus: 401 / 40301 when the server rejects the login, -1 when the user
 * asks to log out.
 */
public class ValueHolder {

    private final int value;

    public ValueHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
