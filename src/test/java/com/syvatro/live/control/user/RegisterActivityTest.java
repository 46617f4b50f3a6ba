/*
 * Robolectric tests of phone registration. The register helper opens the screen, enters a phone
 * and ticks the agreement. It then lets the debounce pass, taps next, and waits until either a
 * screen starts or a toast appears. A new phone moves on to SetPasswordActivity with its number
 * and FROM_REGISTER, after the server issued a four-character code. The phone 13800000001, which
 * already has an account, gets the server's toast, no code and no next screen.
 */
package com.syvatro.live.control.user;

import static com.syvatro.live.account.AccountTestSupport.latestToastText;
import static com.syvatro.live.account.AccountTestSupport.sentCaptcha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.common.widget.input.NewPhoneEditLayout;
import com.syvatro.live.control.curriculum.CoursesTestSupport;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * Register with a phone: a new phone gets a captcha and goes on to set its password; a
 * phone that already has an account is told so and gets none.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = CoursesTestSupport.startServer();
    }

    private RegisterActivity register(String phone) {
        final RegisterActivity activity = AccountTestSupport.open(RegisterActivity.class);
        ((NewPhoneEditLayout) activity.findViewById(R.id.login_phone_layout)).getEditText().setText(phone);
        // The agreement is ticked before the tap, so the tap can proceed to checking the phone.
        activity.findViewById(R.id.agree_layout).performClick();
        AccountTestSupport.afterDebounce();
        activity.findViewById(R.id.login_btn_layout).performClick();
        // Either outcome ends the wait: a started screen for a new phone, or a toast for a
        // registered one.
        AccountTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null || latestToastText() != null);
        return activity;
    }

    @Test
    public void newPhoneGetsACaptchaAndGoesOnToSetAPassword() {
        RegisterActivity activity = register("13900000002");

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000002", next.getStringExtra("phone_num"));
        assertEquals(SetPasswordActivity.FROM_REGISTER, next.getIntExtra("type_from", -1));
        // The code for the new phone was sent by this screen, and the server's codes are four
        // characters long.
        assertEquals(4, sentCaptcha(server, "13900000002").length());
    }

    @Test
    public void registeredPhoneIsToldSoAndGetsNoCaptcha() {
        RegisterActivity activity = register("13800000001");

        assertEquals("该手机号已注册", latestToastText());
        assertNull(sentCaptcha(server, "13800000001"));
        // A null intent means the screen started nothing after the refusal.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
