// Stand-in for Aliyun mobile push com.alibaba.sdk.android.push.CommonCallback (not on Maven Central):
// the answer to CloudPushService.register.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
