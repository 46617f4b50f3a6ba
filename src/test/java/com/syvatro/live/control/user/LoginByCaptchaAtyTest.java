/*
 * Robolectric tests of captcha login for a phone with no account yet. openWithCaptchaSent taps
 * fetch-captcha and waits until the server holds a code for the phone. typeCaptchaAndLogin enters
 * a code, lets the debounce pass and taps login. Three outcomes are covered: the right code
 * creates the user and moves on to LoginSetPasswordAty; a second send inside the limit window
 * shows the server's frequency tip; a wrong code leaves nobody logged in and no user created.
 */
package com.syvatro.live.control.user;

import static com.syvatro.live.account.AccountTestSupport.await;
import static com.syvatro.live.account.AccountTestSupport.sentCaptcha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.common.widget.input.LabelInputView;
import com.syvatro.live.common.widget.textview.LoadingTextView;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * Log in with an SMS captcha: the server sends a code, a new phone logs in with it and, as
 * the account has no password yet, is sent on to set one.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginByCaptchaAtyTest {

    /**
     * This phone has no user on the server at the start of each test, as the last test's null
     * lookup confirms.
     */
    private static final String NEW_PHONE = "13900000009";
    private StandInServer server;

    @Before
    public void setUp() {
        // Each test gets a fresh server, so codes sent and users created never carry over between
        // tests.
        server = CoursesTestSupport.startServer();
    }

    private LoginByCaptchaAty openWithCaptchaSent() {
        LoginByCaptchaAty activity = AccountTestSupport.open(LoginByCaptchaAty.class, AccountTestSupport.intent(LoginByCaptchaAty.class)
                .putExtra("phoneNum", NEW_PHONE).putExtra("isChecked", true));
        activity.findViewById(R.id.login_bycaptcha_fetch_captcha_countdowntv).performClick();
        // sentCaptcha returns null until the server has issued a code. Waiting here ensures the
        // later steps can read the real code.
        await(() -> sentCaptcha(server, NEW_PHONE) != null);
        return activity;
    }

    private void typeCaptchaAndLogin(LoginByCaptchaAty activity, String captcha) {
        ((LabelInputView) activity.findViewById(R.id.login_bycaptcha_captcha_view)).getInputEdit().setText(captcha);
        // Lets the debounce interval pass so the login tap is not dropped as too close to the
        // previous one.
        AccountTestSupport.afterDebounce();
        activity.findViewById(R.id.login_bypcaptcha_login_btn).performClick();
    }

    @Test
    public void newPhoneLogsInWithTheSentCaptchaAndIsAskedToSetAPassword() {
        LoginByCaptchaAty activity = openWithCaptchaSent();
        typeCaptchaAndLogin(activity, sentCaptcha(server, NEW_PHONE));
        // peekNextStartedActivity does not remove the intent, so getNextStartedActivity below can
        // still read it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginSetPasswordAty.class.getName(), next.getComponent().getClassName());
        // The started intent carries the logged-in user as a parcelable "userInfo", holding the
        // phone that logged in.
        WxUserInfo user = next.getParcelableExtra("userInfo");
        assertNotNull(user);
        assertEquals(NEW_PHONE, user.getPhone());
        // The server created the user record during the captcha login itself.
        assertNotNull(server.find("users", "phone", NEW_PHONE));
    }

    @Test
    public void aSecondCaptchaWithinTheMinuteShowsTheLimitTip() {
        // A code is requested for the phone before the screen opens, so the screen's own tap is a
        // second request within the limit window. The server refuses it, and the screen toasts the
        // server's message.
        AccountTestSupport.sendCaptcha(NEW_PHONE);
        LoginByCaptchaAty activity = AccountTestSupport.open(LoginByCaptchaAty.class, AccountTestSupport.intent(LoginByCaptchaAty.class)
                .putExtra("phoneNum", NEW_PHONE).putExtra("isChecked", true));
        activity.findViewById(R.id.login_bycaptcha_fetch_captcha_countdowntv).performClick();
        await(() -> "发送过于频繁，请明天再试".equals(AccountTestSupport.latestToastText()));

        assertEquals("发送过于频繁，请明天再试", AccountTestSupport.latestToastText());
    }

    @Test
    public void wrongCaptchaLogsNobodyIn() {
        LoginByCaptchaAty activity = openWithCaptchaSent();
        // Picks a code guaranteed to differ from the sent one: "0000", or "1111" if the server
        // happened to send "0000".
        typeCaptchaAndLogin(activity, "0000".equals(sentCaptcha(server, NEW_PHONE)) ? "1111" : "0000");
        // The button loads from the tap until the server's answer has been handled.
        await(() -> server.last("/dorado/api/v1.0/login/captcha") != null
                && !((LoadingTextView) activity.findViewById(R.id.login_bypcaptcha_login_btn)).isLoading());

        assertFalse(AccountManager.getInstance().hasUserLogined());
        // A failed captcha login must not create the user, unlike the successful one above.
        assertEquals(null, server.find("users", "phone", NEW_PHONE));
    }
}
