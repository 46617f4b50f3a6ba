// Stand-in for the Qiyu customer-service SDK com.qiyukf.unicorn.api.Unicorn (not on Maven Central). The
// real SDK opens a chat with a hosted customer-service desk; that desk can't be had here, so the service
// is never available (isServiceAvailable() is false and there is no chat screen to open). It keeps the
// settings and the user it is given, and forgets the user on logout.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static YSFUserInfo userInfo;

    public static boolean init(Context context, String appKey, YSFOptions ysfOptions, UnicornImageLoader loader) {
        options = ysfOptions;
        imageLoader = loader;
        return true;
    }

    public static boolean isServiceAvailable() {
        return false;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        throw new IllegalStateException("The customer service is not available");
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static void logout() {
        userInfo = null;
    }

    public static void clearCache() {
    }
}
