package com.syvatro.live.domain.request;

/**
 * Sets a new password after the phone's captcha was checked: the fields of a sign-up.
 */
public class ForgetPasswordReq extends SignUpReq {

    public ForgetPasswordReq(String phone, String password, String captcha) {
        super(phone, password, captcha);
    }
}
