package com.syvatro.live.holder;

import com.syvatro.live.domain.user.WxUserInfo;

/**
 * Pairs a user with an openId; neither field changes after construction.
 */
public class OpenIdUser {
    private WxUserInfo user;
    private String openId;

    public OpenIdUser(WxUserInfo user, String openId) {
        this.user = user;
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public WxUserInfo getUser() {
        return user;
    }
}
