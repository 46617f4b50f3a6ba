/*
 * One Robolectric test that walks WeChat login through to phone binding. Posting a TextHolder on
 * RxBus delivers the code "wx-9" to the open login screen, as WXEntryActivity would. The server
 * knows no phone for that WeChat account, so the screen starts BindPhoneNumAty with the server's
 * response, which contains "union-wx-9". The test opens that screen from the same intent, fetches
 * and enters the code sent to 13800000001, and taps bind. It then checks that student s1 is logged
 * in and that the server user now has wx_union_id "union-wx-9".
 */
package com.syvatro.live.control.user;

import static com.syvatro.live.account.AccountTestSupport.await;
import static com.syvatro.live.account.AccountTestSupport.sentCaptcha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.common.widget.input.LabelInputView;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.holder.TextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * Log in with WeChat: the code WXEntryActivity posts is sent to the server; a WeChat account
 * with no phone is sent to bind one, and binding logs the phone's user in with WeChat attached.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginCommAtyTest {

    @Test
    public void unboundWeChatCodeLeadsToBindingAPhoneWhichLogsIn() {
        StandInServer server = CoursesTestSupport.startServer();
        // The password login screen is opened only so that a screen is subscribed to the bus when
        // the code is posted.
        final LoginByPasswordAty activity = AccountTestSupport.open(LoginByPasswordAty.class,
                AccountTestSupport.intent(LoginByPasswordAty.class).putExtra("isChecked", true));
        RxBus.getInstance().post(new TextHolder("wx-9"));
        // Waits for the server's answer to the WeChat code to have led to a started screen.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent bind = shadowOf(activity).getNextStartedActivity();
        assertEquals(BindPhoneNumAty.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getStringExtra("response").contains("union-wx-9"));

        // Opening from the started intent carries the "response" extra with the WeChat ids into
        // the bind screen.
        BindPhoneNumAty bindScreen = AccountTestSupport.open(BindPhoneNumAty.class, bind);
        ((LabelInputView) bindScreen.findViewById(R.id.bind_phonenum_phone_view)).getInputEdit().setText("13800000001");
        bindScreen.findViewById(R.id.bind_phonenum_captcha_countdowntv).performClick();
        // The code must exist on the server before it can be read and typed in below.
        await(() -> sentCaptcha(server, "13800000001") != null);
        ((LabelInputView) bindScreen.findViewById(R.id.bind_phonenum_captcha_view)).getInputEdit()
                .setText(sentCaptcha(server, "13800000001"));
        // Lets the debounce interval pass so the bind tap is not dropped after the preceding taps.
        AccountTestSupport.afterDebounce();
        bindScreen.findViewById(R.id.bind_phonenum_login_btn).performClick();
        await(() -> AccountManager.getInstance().hasUserLogined());

        assertEquals("s1", AccountManager.getInstance().getLoginStudentId());
        assertEquals("union-wx-9", server.find("users", "phone", "13800000001").get("wx_union_id").getAsString());
    }
}
