/*
 * Request body carrying the code returned by WeChat authorization.
 */
package com.syvatro.live.domain.request;

/**
 * WeChat login code.
 */
public class WeChatAuthReq {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
