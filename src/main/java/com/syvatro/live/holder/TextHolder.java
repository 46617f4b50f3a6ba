package com.syvatro.live.holder;

public class TextHolder {
    /**
     * Stored as given; getText returns null if null was passed in.
     */
    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
