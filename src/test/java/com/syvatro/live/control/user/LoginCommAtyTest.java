package com.syvatro.live.control.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evdeto.wx.R;
import com.syvatro.live.common.widget.input.LabelInputView;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.holder.TextHolder;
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
 * Log in with WeChat (J14): the code WXEntryActivity posts is sent to the server; a WeChat account
 * with no phone is sent to bind one, and binding logs the phone's user in with WeChat attached.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginCommAtyTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        ApiUrls.init(RuntimeEnvironment.getApplication());
        WebUrls.init(RuntimeEnvironment.getApplication());
        AccountManager.userLogout();
    }

    @Test
    public void unboundWeChatCodeLeadsToBindingAPhoneWhichLogsIn() {
        Intent login = new Intent(RuntimeEnvironment.getApplication(), LoginByPasswordAty.class).putExtra("isChecked", true);
        final LoginByPasswordAty activity = Robolectric.buildActivity(LoginByPasswordAty.class, login).setup().get();
        RxBus.getInstance().post(new TextHolder("wx-9"));
        LoginByPasswordAtyTest.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(BindPhoneNumAty.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getStringExtra("response").contains("union-wx-9"));

        BindPhoneNumAty bindScreen = Robolectric.buildActivity(BindPhoneNumAty.class, bind).setup().get();
        ((LabelInputView) bindScreen.findViewById(R.id.bind_phonenum_phone_view)).getInputEdit().setText("13800000001");
        bindScreen.findViewById(R.id.bind_phonenum_captcha_countdowntv).performClick();
        LoginByPasswordAtyTest.await(() -> LoginByPasswordAtyTest.sentCaptcha(server, "13800000001") != null);
        String code = LoginByPasswordAtyTest.sentCaptcha(server, "13800000001");
        ((LabelInputView) bindScreen.findViewById(R.id.bind_phonenum_captcha_view)).getInputEdit().setText(code);
        LoginByPasswordAtyTest.afterDebounce();
        bindScreen.findViewById(R.id.bind_phonenum_login_btn).performClick();
        LoginByPasswordAtyTest.await(() -> AccountManager.getInstance().hasUserLogined());

        assertEquals("s1", AccountManager.getInstance().getLoginStudentId());
        assertEquals("union-wx-9", server.find("users", "phone", "13800000001").get("wx_union_id").getAsString());
    }
}
