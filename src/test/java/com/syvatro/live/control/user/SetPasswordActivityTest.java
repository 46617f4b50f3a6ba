/*
 * Robolectric tests of the password screen in three of its modes, chosen by the "type_from" extra.
 * setUp sends a code to PHONE, as the previous screen would have done. submit opens the screen,
 * fills in captcha and password, taps the button and waits for one of three outcomes. The
 * forgotten-password mode with the right code stores the password and closes. A wrong code keeps
 * "secret1" and leaves the screen open. The reset mode for a logged-in user starts MainActivity.
 * The register mode for a new phone stores its first password and moves on to PerfectInfoActivity.
 */
package com.syvatro.live.control.user;

import static com.syvatro.live.account.AccountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.evdeto.wx.R;
import com.syvatro.live.MainActivity;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.common.widget.input.CaptchaEditLayout;
import com.syvatro.live.common.widget.input.NewPasswordEditLayout;
import com.syvatro.live.control.curriculum.CoursesTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * The password screen: forgotten password, change password and sign-up, each
 * with the captcha the screen before had sent; a wrong captcha changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {

    /**
     * The server's existing user with password "secret1", as the wrong-captcha test shows.
     */
    private static final String PHONE = "13800000001";
    private StandInServer server;

    @Before
    public void setUp() {
        server = CoursesTestSupport.startServer();
        // The captcha request the screen before (ForgetPwdPhoneActivity, RegisterActivity, SetActivity) makes.
        AccountTestSupport.sendCaptcha(PHONE);
    }

    /**
     * The short form uses PHONE in forgotten-password mode, which the first two tests share.
     */
    private SetPasswordActivity submit(String captcha, String password) {
        return submit(PHONE, SetPasswordActivity.FROM_FORGET_PASSWORD, captcha, password);
    }

    /** Submits the screen and waits for its answer: it closes, opens the next screen, or gives the button back. */
    private SetPasswordActivity submit(String phone, int fromType, String captcha, String password) {
        final SetPasswordActivity activity = AccountTestSupport.open(SetPasswordActivity.class,
                AccountTestSupport.intent(SetPasswordActivity.class).putExtra("phone_num", phone).putExtra("type_from", fromType));
        ((CaptchaEditLayout) activity.findViewById(R.id.login_captcha_layout)).getEditText().setText(captcha);
        ((NewPasswordEditLayout) activity.findViewById(R.id.login_pwd_layout)).getEditText().setText(password);
        activity.findViewById(R.id.login_btn_layout).performClick();
        // Only one of the three happens, so checking all three lets the wait end whether the
        // server accepts or refuses.
        await(() -> activity.isFinishing() || shadowOf(activity).peekNextStartedActivity() != null
                || activity.findViewById(R.id.login_btn_layout).isEnabled());
        return activity;
    }

    /**
     * Reads the code setUp had the server send to PHONE.
     */
    private String sentCaptcha() {
        return AccountTestSupport.sentCaptcha(server, PHONE);
    }

    @Test
    public void sentCaptchaSetsTheNewPasswordOnTheServer() {
        SetPasswordActivity activity = submit(sentCaptcha(), "newpass99");

        assertEquals("newpass99", server.find("users", "phone", PHONE).get("password").getAsString());
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void wrongCaptchaLeavesThePasswordAlone() {
        // Picks a code guaranteed to differ from the sent one: "0000", or "1111" if the server
        // sent "0000".
        String wrong = "0000".equals(sentCaptcha()) ? "1111" : "0000";
        SetPasswordActivity activity = submit(wrong, "newpass99");

        assertEquals("secret1", server.find("users", "phone", PHONE).get("password").getAsString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void changingThePasswordWithTheCaptchaOpensTheAppAgain() {
        // The reset mode runs for a logged-in user, so login happens before the screen opens.
        AccountTestSupport.logIn();
        SetPasswordActivity activity = submit(PHONE, SetPasswordActivity.FROM_RESET_PASSWORD, sentCaptcha(), "changed88");

        assertEquals("changed88", server.find("users", "phone", PHONE).get("password").getAsString());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signingUpANewPhoneGoesOnToTheProfile() {
        String phone = "13900000003";
        // setUp sends a code only to PHONE, so the new phone needs its own before submitting.
        AccountTestSupport.sendCaptcha(phone);
        SetPasswordActivity activity = submit(phone, SetPasswordActivity.FROM_REGISTER,
                AccountTestSupport.sentCaptcha(server, phone), "first123");

        assertEquals("first123", server.find("users", "phone", phone).get("password").getAsString());
        assertEquals(PerfectInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
