/*
 * Wraps one WeChat union id string, wx_union_id, through a plain getter and setter.
 */
package com.syvatro.live.domain.response;

public class WeChatUnionIdResp {

    /**
     * wx_union_id : sdfsfdsf
     */

    private String wx_union_id;

    public String getWx_union_id() {
        return wx_union_id;
    }

    public void setWx_union_id(String wx_union_id) {
        this.wx_union_id = wx_union_id;
    }
}
