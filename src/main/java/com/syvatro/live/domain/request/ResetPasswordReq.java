package com.syvatro.live.domain.request;

/**
 * Sets a password, checked by the old one or a captcha.
 */
public class ResetPasswordReq {
    private String phone;
    private String password;
    private String old_password;
    private String captcha;

    public ResetPasswordReq(String phone, String password, String old_password, String captcha) {
        this.phone = phone;
        this.password = password;
        this.old_password = old_password;
        this.captcha = captcha;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }
}
