package com.syvatro.live.control.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.evdeto.wx.R;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.widget.input.CaptchaEditLayout;
import com.syvatro.live.common.widget.input.NewPasswordEditLayout;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.j.network.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import server.StandInServer;

/**
 * The password screen: forgotten password (J16), change password (J17) and sign-up (J15), each
 * with the captcha the screen before had sent; a wrong captcha changes nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest {

    private static final String PHONE = "13800000001";
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        ApiUrls.init(RuntimeEnvironment.getApplication());
        AccountManager.userLogout();
        sendCaptcha(PHONE);
    }

    /** The captcha request the screen before (ForgetPwdPhoneActivity, RegisterActivity, SetActivity) makes. */
    private void sendCaptcha(String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        BaseSubscriber<EmptyEntity> sent = HttpManager.subscribeWith(
                HttpManager.getInstance().getServiceProvider().getGeneralService().getCaptcha(params),
                new BaseSubscriber<EmptyEntity>() {
                    @Override
                    public void onSuccess(EmptyEntity entity) {
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean isToast) {
                    }
                });
        LoginByPasswordAtyTest.await(sent::isHasFinished);
    }

    private SetPasswordActivity submit(String captcha, String password) {
        return submit(PHONE, SetPasswordActivity.FROM_FORGET_PASSWORD, captcha, password, "/dorado/api/v1.0/forget/password");
    }

    private SetPasswordActivity submit(String phone, int fromType, String captcha, String password, final String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetPasswordActivity.class)
                .putExtra("phone_num", phone).putExtra("type_from", fromType);
        final SetPasswordActivity activity = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
        ((CaptchaEditLayout) activity.findViewById(R.id.login_captcha_layout)).getEditText().setText(captcha);
        ((NewPasswordEditLayout) activity.findViewById(R.id.login_pwd_layout)).getEditText().setText(password);
        activity.findViewById(R.id.login_btn_layout).performClick();
        LoginByPasswordAtyTest.await(() -> server.last(path) != null);
        final long answered = System.currentTimeMillis() + 500;
        LoginByPasswordAtyTest.await(() -> activity.isFinishing() || System.currentTimeMillis() > answered);
        return activity;
    }

    private String sentCaptcha() {
        return LoginByPasswordAtyTest.sentCaptcha(server, PHONE);
    }

    @Test
    public void sentCaptchaSetsTheNewPasswordOnTheServer() {
        SetPasswordActivity activity = submit(sentCaptcha(), "newpass99");

        assertEquals("newpass99", server.find("users", "phone", PHONE).get("password").getAsString());
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void wrongCaptchaLeavesThePasswordAlone() {
        String wrong = "0000".equals(sentCaptcha()) ? "1111" : "0000";
        SetPasswordActivity activity = submit(wrong, "newpass99");

        assertEquals("secret1", server.find("users", "phone", PHONE).get("password").getAsString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void changingThePasswordWithTheCaptchaOpensTheAppAgain() {
        LoginByPasswordAtyTest.logIn(PHONE, "secret1");
        SetPasswordActivity activity = submit(PHONE, SetPasswordActivity.FROM_RESET_PASSWORD, sentCaptcha(), "changed88",
                "/turbot/api/v1.0/user/password");
        LoginByPasswordAtyTest.await(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals("changed88", server.find("users", "phone", PHONE).get("password").getAsString());
        assertEquals(com.syvatro.live.MainActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signingUpANewPhoneGoesOnToTheProfile() {
        String phone = "13900000003";
        sendCaptcha(phone);
        SetPasswordActivity activity = submit(phone, SetPasswordActivity.FROM_REGISTER,
                LoginByPasswordAtyTest.sentCaptcha(server, phone), "first123", "/dorado/api/v1.0/signup");
        LoginByPasswordAtyTest.await(() -> org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals("first123", server.find("users", "phone", phone).get("password").getAsString());
        assertEquals(PerfectInfoActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
