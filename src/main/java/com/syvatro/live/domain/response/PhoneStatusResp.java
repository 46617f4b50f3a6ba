package com.syvatro.live.domain.response;

/**
 * Whether a phone number is registered and has a password.
 */
public class PhoneStatusResp {
    private boolean newUser;
    private boolean has_password;

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isHas_password() {
        return has_password;
    }
}
