/*
 * Holds one url string, reachable from the same package as well as through its getter and setter.
 */
package com.syvatro.live.domain.response;

public class UrlResp {

    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
