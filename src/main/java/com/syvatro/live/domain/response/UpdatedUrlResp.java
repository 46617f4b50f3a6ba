/*
 * Wraps a single new_url string from a response; it is null until set.
 */
package com.syvatro.live.domain.response;

public class UpdatedUrlResp {

    /**
     * new_url : NewUrl
     */

    private String new_url;

    public String getNew_url() {
        return new_url;
    }

    public void setNew_url(String new_url) {
        this.new_url = new_url;
    }
}
