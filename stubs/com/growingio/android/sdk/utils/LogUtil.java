// Stand-in for GrowingIO's com.growingio.android.sdk.utils.LogUtil (not on Maven Central): its logger,
// here writing to android.util.Log.
package com.growingio.android.sdk.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
