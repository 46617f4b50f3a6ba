package com.syvatro.live.control.curriculum;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.domain.request.LoginByPasswordReq;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.prefs.AppPrefs;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/** Starts the stand-in server for the course tests and logs a student in through the app's API. */
public final class CoursesTestSupport {

    private CoursesTestSupport() {
    }

    public static StandInServer startServer() {
        StandInServer server = StandInServer.start();
        server.reset();
        ApiUrls.init(RuntimeEnvironment.getApplication());
        WebUrls.init(RuntimeEnvironment.getApplication());
        AppPrefs.setAgreementAccepted(true);
        AppPrefs.setFirstInstall(RuntimeEnvironment.getApplication(), false);
        // The account is kept in memory across the tests of a class; each test starts logged out.
        if (AccountManager.getInstance().hasUserLogined()) {
            AccountManager.userLogout();
        }
        return server;
    }

    /** Logs in with the login screen's request, as the login screen would. */
    public static void login(String phone, String password) {
        final WxUserInfo[] user = new WxUserInfo[1];
        BaseSubscriber<WxUserInfo> subscriber = HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getUserApi().loginByPassword(new LoginByPasswordReq(phone, password)),
                new BaseSubscriber<WxUserInfo>() {
                    @Override
                    public void onSuccess(WxUserInfo info) {
                        user[0] = info;
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean isToast) {
                    }
                });
        await(subscriber);
        AccountManager.userLogin(user[0]);
    }

    public static void await(BaseSubscriber<?> subscriber) {
        long end = System.currentTimeMillis() + 10_000;
        while (!subscriber.isHasFinished() && System.currentTimeMillis() < end) {
            idle(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the server has answered path (10 s at most), then a little more. */
    public static void awaitRequest(StandInServer server, String pathEnd) {
        long end = System.currentTimeMillis() + 10_000;
        while (server.last(pathEnd) == null && System.currentTimeMillis() < end) {
            idle(10);
        }
        for (int i = 0; i < 30; i++) {
            idle(10);
        }
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
