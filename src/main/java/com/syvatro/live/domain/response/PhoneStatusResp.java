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

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public boolean isHas_password() {
        return has_password;
    }

    public void setHas_password(boolean has_password) {
        this.has_password = has_password;
    }
}
