// Stand-in for NetEase IM (NIM) com.netease.nimlib.sdk.NIMClient. The real SDK talks to NetEase's
// servers from a native service process; this one hands out services backed by NimServer, an
// in-process IM server.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {

    /** Starts the SDK; with a LoginInfo it also logs that account in. */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimServer.get();
        if (info != null) {
            getService(AuthService.class).login(info);
        }
    }

    public static <T> T getService(Class<T> service) {
        return NimServer.get().service(service);
    }

    /** The stand-in posts no status-bar notifications, so there is nothing to turn on or off. */
    public static void toggleNotification(boolean on) {
    }
}
