package com.syvatro.live.control.msg.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.syvatro.live.account.ReloginManagerTest;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.control.download.activity.DownloadedCurriculumAty;
import com.syvatro.live.control.msg.push.entity.DownloadEntity;
import com.syvatro.live.control.msg.push.notification.PushNotificationReceiver;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.xhwx.comm.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationHandlerTest {
    /**
     * Built fresh for each test; the notice handler is given it as context, and started intents
     * are read from it.
     */
    private ReloginManagerTest.HostActivity host;

    @Before
    public void setUp() {
        StandInServer server = StandInServer.start();
        server.reset();
        // The login response is parsed into WxUserInfo and stored as the logged-in account, the
        // state the routing checks.
        AccountManager.userLogin(new Gson().fromJson(server.login("13800000001", "secret1"), WxUserInfo.class));
        host = Robolectric.buildActivity(ReloginManagerTest.HostActivity.class).setup().get();
    }

    @Test
    public void openedNoticesRouteByType() {
        MessageIntentService service = new MessageIntentService();
        // notice_type 9 with order_num A1 must yield a web URL ending in order/A1.
        service.onNotificationOpened(host, "t", "order", "{\"notice_type\":\"9\",\"order_num\":\"A1\"}");
        Intent order = shadowOf(host).getNextStartedActivity();
        assertEquals(GetCodeWebActivity.class.getName(), order.getComponent().getClassName());
        assertTrue(order.getStringExtra("url").endsWith("order/A1"));

        // The same service is reused; each getNextStartedActivity call removes the intent it
        // returns, so this reads only the second start.
        service.onNotificationOpened(host, "t", "page", "{\"notice_type\":\"10\",\"url\":\"https://m.example/page\"}");
        assertEquals("https://m.example/page", shadowOf(host).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void noticesOpenNothingWhenLoggedOut() {
        AccountManager.userLogout();
        new MessageIntentService().onNotificationOpened(host, "t", "order", "{\"notice_type\":\"9\",\"order_num\":\"A1\"}");
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void downloadNotificationTapOpensDownloadsOrLogin() {
        DownloadEntity done = new DownloadEntity();
        done.setStatus("DLOK");
        // The action is the package name plus .push.notification.action.clicked, the one the
        // notification helper puts on its taps.
        Intent tap = new Intent(host.getPackageName() + ".push.notification.action.clicked");
        tap.putExtra("KEY_ENTITY", done);
        new PushNotificationReceiver().onReceive(BaseApplication.getApplication(), tap);
        assertEquals(DownloadedCurriculumAty.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        AccountManager.userLogout();
        // Once logged out, the start is read from the application rather than the host activity.
        new PushNotificationReceiver().onReceive(BaseApplication.getApplication(), tap);
        Intent login = shadowOf(BaseApplication.getApplication()).getNextStartedActivity();
        assertEquals(LoginByPasswordAty.class.getName(), login.getComponent().getClassName());
    }
}
