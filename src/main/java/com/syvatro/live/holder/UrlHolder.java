package com.syvatro.live.holder;

public class UrlHolder {
    /**
     * Url is stored as given and nothing here changes it afterwards.
     */
    private String url;

    public UrlHolder(String url) {
        this.url = url;
    }
}
