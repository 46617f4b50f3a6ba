package com.syvatro.live.control.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.live.MainActivity;
import com.syvatro.live.common.widget.input.LabelInputView;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.prefs.LoginPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/**
 * Log in with phone and password (J12), from the Me tab's login row, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginByPasswordAtyTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        ApiUrls.init(RuntimeEnvironment.getApplication());
        WebUrls.init(RuntimeEnvironment.getApplication());
        AccountManager.userLogout();
    }

    private LoginByPasswordAty typeAndLogin(String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginByPasswordAty.class)
                .putExtra("phoneNum", "13800000001").putExtra("isChecked", true);
        LoginByPasswordAty activity = Robolectric.buildActivity(LoginByPasswordAty.class, intent).setup().get();
        ((LabelInputView) activity.findViewById(R.id.login_bypwd_password_view)).getInputEdit().setText(password);
        activity.findViewById(R.id.login_bypwd_login_btn).performClick();
        await(() -> server.last("/dorado/api/v1.0/login/password") != null
                && !((com.syvatro.live.common.widget.textview.LoadingTextView) activity.findViewById(R.id.login_bypwd_login_btn)).isLoading()
                || AccountManager.getInstance().hasUserLogined());
        return activity;
    }

    @Test
    public void rightPasswordLogsInKeepsUserAndMeTabShowsStudent() {
        LoginByPasswordAty activity = typeAndLogin("secret1");

        assertTrue(AccountManager.getInstance().hasUserLogined());
        assertEquals("13800000001", LoginPrefs.getLoginPhoneNum());
        assertEquals("s1", AccountManager.getInstance().getLoginStudentId());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        AppPrefs.setAgreementAccepted(true);
        AppPrefs.setFirstInstall(RuntimeEnvironment.getApplication(), false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab", 2)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        TextView name = main.findViewById(R.id.me_header_name_textview);
        assertNotNull(name);
        assertEquals("Lin Xiao", name.getText().toString());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        typeAndLogin("secret2");

        assertFalse(AccountManager.getInstance().hasUserLogined());
        assertEquals("手机号或密码错误", latestToastText());
    }

    /** The text of the last toast, whose view is the app's own toast layout. */
    public static String latestToastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : firstText(toast.getView());
    }

    private static String firstText(android.view.View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((android.view.ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Lets the screens' debounced click listeners (1 s at most) accept the next tap. */
    public static void afterDebounce() {
        final long end = System.currentTimeMillis() + 1100;
        await(() -> System.currentTimeMillis() > end);
    }

    /** The captcha the stand-in server last sent to phone, or null. */
    public static String sentCaptcha(StandInServer server, String phone) {
        com.google.gson.JsonObject captchas = server.data().getAsJsonObject("account").getAsJsonObject("captchas");
        return captchas == null || !captchas.has(phone) ? null : captchas.get(phone).getAsString();
    }

    /** Logs in through the app's own request and AccountManager, as the login screens do. */
    public static void logIn(String phone, String password) {
        com.syvatro.live.api.network.BaseSubscriber<com.syvatro.live.domain.user.WxUserInfo> subscriber =
                com.syvatro.live.api.network.HttpManager.subscribeWith(
                        com.syvatro.live.api.network.HttpManager.getInstance().getMainService().getGeneralService()
                                .loginByPassword(new com.syvatro.live.domain.request.LoginByPasswordReq(phone, password)),
                        new com.syvatro.live.api.network.BaseSubscriber<com.syvatro.live.domain.user.WxUserInfo>() {
                            @Override
                            public void onSuccess(com.syvatro.live.domain.user.WxUserInfo user) {
                                AccountManager.userLogin(user);
                            }

                            @Override
                            public void onFailed(int code, String msg, boolean isToast) {
                            }
                        });
        await(subscriber::isHasFinished);
    }

    public static void await(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }
}
