package com.syvatro.live.control.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evdeto.wx.R;
import com.syvatro.live.common.widget.input.LabelInputView;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.j.network.WebUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * Log in with an SMS captcha (J13): the server sends a code, a new phone logs in with it and, as
 * the account has no password yet, is sent on to set one.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginByCaptchaAtyTest {

    private static final String NEW_PHONE = "13900000009";
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        ApiUrls.init(RuntimeEnvironment.getApplication());
        WebUrls.init(RuntimeEnvironment.getApplication());
        AccountManager.userLogout();
    }

    private LoginByCaptchaAty openWithCaptchaSent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginByCaptchaAty.class)
                .putExtra("phoneNum", NEW_PHONE).putExtra("isChecked", true);
        LoginByCaptchaAty activity = Robolectric.buildActivity(LoginByCaptchaAty.class, intent).setup().get();
        activity.findViewById(R.id.login_bycaptcha_fetch_captcha_countdowntv).performClick();
        LoginByPasswordAtyTest.await(() -> LoginByPasswordAtyTest.sentCaptcha(server, NEW_PHONE) != null);
        return activity;
    }

    private void typeCaptchaAndLogin(LoginByCaptchaAty activity, String captcha) {
        ((LabelInputView) activity.findViewById(R.id.login_bycaptcha_captcha_view)).getInputEdit().setText(captcha);
        LoginByPasswordAtyTest.afterDebounce();
        activity.findViewById(R.id.login_bypcaptcha_login_btn).performClick();
    }

    @Test
    public void newPhoneLogsInWithTheSentCaptchaAndIsAskedToSetAPassword() {
        LoginByCaptchaAty activity = openWithCaptchaSent();
        String code = LoginByPasswordAtyTest.sentCaptcha(server, NEW_PHONE);
        typeCaptchaAndLogin(activity, code);
        LoginByPasswordAtyTest.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginSetPasswordAty.class.getName(), next.getComponent().getClassName());
        WxUserInfo user = next.getParcelableExtra("userInfo");
        assertNotNull(user);
        assertEquals(NEW_PHONE, user.getPhone());
        assertNotNull(server.find("users", "phone", NEW_PHONE));
    }

    @Test
    public void wrongCaptchaLogsNobodyIn() {
        LoginByCaptchaAty activity = openWithCaptchaSent();
        typeCaptchaAndLogin(activity, "0000".equals(LoginByPasswordAtyTest.sentCaptcha(server, NEW_PHONE)) ? "1111" : "0000");
        LoginByPasswordAtyTest.await(() -> server.last("/dorado/api/v1.0/login/captcha") != null);
        LoginByPasswordAtyTest.await(() -> false == ((com.syvatro.live.common.widget.textview.LoadingTextView)
                activity.findViewById(R.id.login_bypcaptcha_login_btn)).isLoading());

        assertFalse(AccountManager.getInstance().hasUserLogined());
        assertEquals(null, server.find("users", "phone", NEW_PHONE));
    }
}
