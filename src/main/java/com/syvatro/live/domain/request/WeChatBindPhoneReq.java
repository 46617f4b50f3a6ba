/*
 * Request body that binds a phone to a WeChat account, adding phone, captcha and the WeChat ids to
 * the fields of SliderCheck.
 */
package com.syvatro.live.domain.request;

import com.syvatro.live.domain.common.SliderCheck;

/**
 * Binds a phone to a WeChat login, with the slider check's result after a 40105.
 */
public class WeChatBindPhoneReq extends SliderCheck {
    private String phone;
    private String captcha;
    /**
     * union_id, open_id and auth_code match the three fields of ErrResponse.Data, the error body
     * of a WeChat login that still needs a phone.
     */
    private String union_id;
    private String open_id;
    private String auth_code;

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

    public String getUnion_id() {
        return union_id;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }
}
