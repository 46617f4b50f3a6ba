/*
 * Stores one url string at construction and provides no accessor for it.
 */
package com.syvatro.live.holder;

public class NameHolder {
    private String url;

    public NameHolder(String url) {
        this.url = url;
    }
}
