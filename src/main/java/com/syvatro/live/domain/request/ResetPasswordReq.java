package com.syvatro.live.domain.request;

/**
 * Sets a password, checked by the old one or a captcha.
 */
public class ResetPasswordReq extends SignUpReq {
    private String old_password;

    public ResetPasswordReq(String phone, String password, String old_password, String captcha) {
        super(phone, password, captcha);
        this.old_password = old_password;
    }
}
