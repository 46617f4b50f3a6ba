/*
 * Stamps every outgoing OkHttp request with app and device identification headers, plus the login
 * token when a user is logged in. The three identification strings are built once in the
 * constructor and reused. intercept copies each request through newBuilder, sets the headers on
 * the copy and passes it down the chain.
 */
package com.syvatro.live.api.network;

import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.AppInfoUtils;
import com.syvatro.xhwx.comm.BaseApplication;

import java.io.IOException;

import okhttp3.Interceptor;

public class HeaderInterceptor implements Interceptor {

    private final String userAgent;
    private final String deviceInfo;
    private final String deviceSystem;

    public HeaderInterceptor() {
        // Header中添加：用户信息、userAgent、deviceInfo、deviceSystem
        userAgent = new StringBuilder()
                .append("Android-")
                .append(AppInfoUtils.getAndroidVersion(BaseApplication.getApplication()))
                .append("(").append(AppInfoUtils.getAppVersion(BaseApplication.getApplication())).append(")")
                .toString();
        deviceInfo = new StringBuilder()
                .append(AppInfoUtils.getDeviceBrand())
                .append("-")
                .append(AppInfoUtils.getDeviceModel())
                .toString();
        deviceSystem = AppInfoUtils.getDeviceSystem();
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        okhttp3.Request request = chain.request();
        okhttp3.Request.Builder newBuilder = request.newBuilder();
        // 用户信息
        if (AccountManager.getInstance().hasUserLogined()) {
            // header() replaces any authorization value already on the request; with no logged-in
            // user, a value the caller set passes through untouched.
            newBuilder.header("authorization", AccountManager.getInstance().getLoginToken());
        }
        newBuilder.header("xiao-user-agent", userAgent);
        newBuilder.header("xiao-user-device", deviceInfo);
        newBuilder.header("xiao-user-device-system", deviceSystem);

        return chain.proceed(newBuilder.build());
    }
}
