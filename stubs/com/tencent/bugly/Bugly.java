// Stand-in for Tencent Bugly com.tencent.bugly.Bugly (com.tencent.bugly:crashreport_upgrade on Maven Central talks
// to Tencent's crash and upgrade servers, which can't be had): starts the upgrade module (Beta), which checks the
// stand-in server for a newer version at once, as Bugly's automatic check does.
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.beta.Beta;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
        Beta.init(context);
    }
}
