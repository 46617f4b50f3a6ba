// Stand-in for Aliyun mobile push com.alibaba.sdk.android.push.CloudPushService (not on Maven Central).
// The real service registers the device with the push channel and gets a device id back. No push
// channel can be had here: register gives this install one device id, kept in the app's preferences
// so it stays the same across starts, and answers onSuccess.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {
    private String deviceId;

    public void register(Context context, CommonCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("stand_in_push", Context.MODE_PRIVATE);
        deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", deviceId).apply();
        }
        callback.onSuccess("success");
    }

    /** Null until register has run. */
    public String getDeviceId() {
        return deviceId;
    }
}
