// Stand-in for Aliyun Log Service (SLS) Android SDK com.aliyun.sls.android.sdk.SLSLog (not on Maven Central): the SDK's own logging switch.
package com.aliyun.sls.android.sdk;

public class SLSLog {
    static volatile boolean enabled = true;

    public static void disableLog() {
        enabled = false;
    }
}
