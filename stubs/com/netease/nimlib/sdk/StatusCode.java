// Stand-in for NetEase IM (NIM) com.netease.nimlib.sdk.StatusCode: the online status of the IM login.
package com.netease.nimlib.sdk;

public enum StatusCode {
    INVALID, UNLOGIN, LOGINING, LOGINED, PWD_ERROR;

    /** States from which the SDK does not log in again by itself. */
    public boolean wontAutoLogin() {
        return this == PWD_ERROR;
    }
}
