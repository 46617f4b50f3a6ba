package com.syvatro.live.domain.request;

import com.syvatro.live.domain.common.SliderCheckResult;

/**
 * Sets a new password after the phone's captcha was checked.
 */
public class ForgetPasswordReq {
    private String phone;
    private String password;
    private String captcha;
    private SliderCheckResult checkResult;

    public ForgetPasswordReq(String phone, String password, String captcha) {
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
