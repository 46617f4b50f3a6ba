package com.syvatro.live.domain.request;

import com.syvatro.live.domain.common.SliderCheckResult;

/**
 * Registers a phone with a password. Its fields (phone, password, captcha, slider check) are those
 * of every phone request: a login, a password reset or a forgotten password extends it and leaves
 * out (null, so not sent) what it doesn't send.
 */
public class SignUpReq {
    private String phone;
    private String password;
    private String captcha;
    private SliderCheckResult checkResult;

    public SignUpReq(String phone, String password, String captcha) {
        this.phone = phone;
        this.password = password;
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

    public void setCheckResult(SliderCheckResult checkResult) {
        this.checkResult = checkResult;
    }
}
