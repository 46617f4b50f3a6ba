/*
 * Holds a single captcha token string under the captcha_token field.
 */
package com.syvatro.live.domain.user;

public class CaptchaToken {

    private String captcha_token;

    public String getCaptcha_token() {
        return captcha_token;
    }

    public void setCaptcha_token(String captcha_token) {
        this.captcha_token = captcha_token;
    }

}
