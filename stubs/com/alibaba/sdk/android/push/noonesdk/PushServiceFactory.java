// Stand-in for Aliyun mobile push com.alibaba.sdk.android.push.noonesdk.PushServiceFactory (not on
// Maven Central): init, then one CloudPushService for the app (see CloudPushService).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService service;

    public static void init(Context context) {
        if (service == null) {
            service = new CloudPushService();
        }
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
