// Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.BuglyLog (the crash server can't be had, see
// Bugly): the line goes to the device log, which is where Bugly copies it from for its reports.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
