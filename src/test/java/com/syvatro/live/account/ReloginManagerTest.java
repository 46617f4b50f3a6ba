/*
 * Checks how ReloginManager reacts to account events. An account the server rejects brings up a
 * dialog whose button logs the user out and opens login above the shell. A logout request posted
 * on RxBus asks for confirmation, and cancelling it keeps the user. setUp starts the server logged
 * out, opens a host screen and only then starts watching, so a top activity exists for the
 * dialogs.
 */
package com.syvatro.live.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.evdeto.wx.R;
import com.google.gson.Gson;
import com.syvatro.live.MainActivity;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.xhwx.comm.ValueHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReloginManagerTest {

    /** A plain screen of the app, so the services have a top BaseActivity to work on. */
    public static class HostActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    private HostActivity host;

    private StandInServer server;

    @Before
    public void setUp() {
        server = CoursesTestSupport.startServer();
        host = AccountTestSupport.open(HostActivity.class);
        // Watching starts after the host screen exists, so the dialog has a screen to appear on.
        ReloginManager.getInstance().watchTokenExpiry();
    }

    /**
     * Returns false when no view shows exactly text; performClick returns true only when a click
     * listener ran.
     */
    public static boolean clickText(View view, String text) {
        View found = AccountTestSupport.withText(view, text);
        return found != null && found.performClick();
    }

    @Test
    public void invalidAccountLogsOutAndOpensLogin() throws Exception {
        // The server answers 40301 for a disabled account.
        AccountManager.userLogin(new Gson().fromJson(server.login("13800000002", "secret2"), WxUserInfo.class));
        // Any authenticated request serves; getAuthCode is what draws the server's account error.
        HttpManager.subscribe(HttpManager.getInstance().getMainService().getUserApi().getAuthCode());
        StartupTasksTest.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The message is matched exactly, so a change to the dialog's wording breaks this check.
        assertNotNull(AccountTestSupport.withText(dialog.getWindow().getDecorView(), "账号异常，请重新登录"));

        assertTrue(clickText(dialog.getWindow().getDecorView(), "重新登录"));
        // Idling runs the logout and screen starts that the tap posted.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AccountManager.getInstance().hasUserLogined());
        // Robolectric hands started activities back newest first: the login screen over the shell.
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginByPasswordAty.class.getName(), login.getComponent().getClassName());
        // The second pop is the shell started beneath the login screen.
        Intent main = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void cancellingALogoutConfirmationKeepsTheUser() {
        AccountTestSupport.logIn();
        // -1 is what a web page's "webLoginOut" posts.
        RxBus.getInstance().post(new ValueHolder(-1));
        // Idling lets the posted event raise the confirmation dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(clickText(dialog.getWindow().getDecorView(), "取消"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AccountManager.getInstance().hasUserLogined());
        // Cancelling starts no screen at all.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }
}
