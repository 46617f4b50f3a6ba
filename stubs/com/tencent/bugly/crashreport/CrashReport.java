// Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport (the crash server can't be had, see
// Bugly): the user id and user data that a crash report would carry go to the device log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void setUserId(String id) {
        Log.i("CrashReport", "user id " + id);
    }

    public static void putUserData(Context context, String key, String value) {
        Log.i("CrashReport", "user data " + key + "=" + value);
    }
}
