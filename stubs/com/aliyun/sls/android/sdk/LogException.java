// Stand-in for Aliyun Log Service (SLS) Android SDK com.aliyun.sls.android.sdk.LogException (not on Maven Central): a failed request, with the
// service's error code and the HTTP status.
package com.aliyun.sls.android.sdk;

public class LogException extends Exception {
    private final String errorCode;
    public int responseCode;

    public LogException(String code, String message, String requestId) {
        super(message);
        this.errorCode = code;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
