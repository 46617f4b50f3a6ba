package com.syvatro.live.domain.response;

/**
 * One-time code that logs a web page in as the current student.
 */
public class AuthCodeResp {
    private String auth_code;
    private int type;

    public String getAuth_code() {
        return auth_code;
    }

    public void setAuth_code(String auth_code) {
        this.auth_code = auth_code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
