package com.syvatro.live.domain.request;

/**
 * Login with phone and password.
 */
public class LoginByPasswordReq extends SignUpReq {

    public LoginByPasswordReq(String phone, String password) {
        super(phone, password, null);
    }
}
