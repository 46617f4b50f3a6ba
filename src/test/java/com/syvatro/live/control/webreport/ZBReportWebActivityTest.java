package com.syvatro.live.control.webreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.evdeto.wx.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.prefs.LoginPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * A lesson's web report: the screen fetches a one-time auth code from the server and opens the
 * report page of the lesson and student with that code.
 */
@RunWith(RobolectricTestRunner.class)
public class ZBReportWebActivityTest {

    private StandInServer server;
    private Application app;

    /** The screen the job starts from (a plain activity: the callers pass their own). */
    private android.app.Activity host() {
        return Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        ApiUrls.init(app);
        WebUrls.init(app);
    }

    private void login() {
        JsonObject user = server.login("13800000001", "secret1");
        WxUserInfo info = new Gson().fromJson(user, WxUserInfo.class);
        LoginPrefs.setLoginUserInfo(app, info);
        AccountManager.offlineLogin(app);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    private ZBReportWebActivity open() {
        ZBReportWebActivity.start(host(), "c1", "Algebra basics", "l1", 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(ZBReportWebActivity.class, intent).setup().visible().get();
    }

    @Test
    public void reportOpensWithTheAuthCode() throws Exception {
        login();
        final ZBReportWebActivity activity = open();
        waitFor(() -> activity.getLoadUrl().contains("authCode="));
        assertNotNull(server.last("/dorado/api/v1.0/authcode"));
        assertTrue(activity.getLoadUrl().startsWith(WebUrls.getMainUrl() + "report/l1/s1?authCode="));
    }

    @Test
    public void withoutLoginTheErrorViewOffersRetry() throws Exception {
        final ZBReportWebActivity activity = open();
        waitFor(() -> server.last("/dorado/api/v1.0/authcode") != null);
        waitFor(() -> activity.findViewById(R.id.common_tips_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.common_tips_view).getVisibility());
        assertTrue(!activity.getLoadUrl().contains("authCode="));
    }
}
