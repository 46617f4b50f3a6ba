package com.syvatro.live.domain.request;

import com.syvatro.live.domain.common.SliderCheckResult;

/**
 * Login with phone and sms captcha.
 */
public class LoginByCaptchaReq {
    private String phone;
    private String captcha;
    private SliderCheckResult checkResult;

    public LoginByCaptchaReq(String phone, String captcha) {
        this.phone = phone;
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
