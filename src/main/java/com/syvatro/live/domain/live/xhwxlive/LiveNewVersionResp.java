/*
 * Reads the server's answer on whether the new or the old version applies.
 */
package com.syvatro.live.domain.live.xhwxlive;

/**
 * Description 新老版本判断
 */
public class LiveNewVersionResp {

    /**
     * is_new_version : "0", //（0：老版本 1：新版本）
     */

    private String is_new_version;

    public String getIs_new_version() {
        return is_new_version;
    }
}
