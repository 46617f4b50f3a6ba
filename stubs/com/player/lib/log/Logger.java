// Stand-in for the app's player module com.player.lib.log.Logger (not on Maven Central): its logger,
// writing to android.util.Log.
package com.player.lib.log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
