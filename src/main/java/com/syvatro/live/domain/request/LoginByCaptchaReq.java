package com.syvatro.live.domain.request;

/**
 * Login with phone and sms captcha.
 */
public class LoginByCaptchaReq extends SignUpReq {

    public LoginByCaptchaReq(String phone, String captcha) {
        super(phone, null, captcha);
    }
}
