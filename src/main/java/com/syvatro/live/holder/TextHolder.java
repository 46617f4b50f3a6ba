package com.syvatro.live.holder;

public class TextHolder {
    /**
     * Stored as given; getCode returns null if null was passed in.
     */
    private String code;

    public TextHolder(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
