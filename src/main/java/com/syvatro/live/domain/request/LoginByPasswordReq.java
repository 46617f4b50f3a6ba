package com.syvatro.live.domain.request;

import com.syvatro.live.domain.common.SliderCheckResult;

/**
 * Login with phone and password.
 */
public class LoginByPasswordReq {
    private String phone;
    private String password;
    private SliderCheckResult checkResult;

    public LoginByPasswordReq(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCheckResult(SliderCheckResult checkResult) {
        this.checkResult = checkResult;
    }
}
