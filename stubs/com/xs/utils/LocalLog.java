// Stand-in for the SingSound speech-scoring SDK com.xs.utils.LocalLog (not on Maven Central): its logger, writing to android.util.Log.
package com.xs.utils;

import android.util.Log;

public class LocalLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
