package com.syvatro.live.holder;

import com.syvatro.live.domain.user.WxUserInfo;

/**
 * Pairs a user with the type of its change; neither field changes after construction.
 */
public class OpenIdUser {
    private WxUserInfo user;
    private String type;

    public OpenIdUser(WxUserInfo user, String type) {
        this.user = user;
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public WxUserInfo getUser() {
        return user;
    }
}
