/*
 * Robolectric tests of changing the account's phone for user u1, who is logged in with OLD_PHONE.
 * verifyOldPhone fetches the old phone's code and enters it, either right or wrong. It then taps
 * next and returns the started intent, or null if nothing started. The full test continues on
 * ChangePhoneAty with a new phone and its code, then expects RESULT_OK, "newPhone" in the result,
 * and the server user moved to the new phone. The wrong-code test expects no next screen and the
 * phone unchanged.
 */
package com.syvatro.live.control.user;

import static com.syvatro.live.account.AccountTestSupport.await;
import static com.syvatro.live.account.AccountTestSupport.sentCaptcha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.common.widget.input.LabelInputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * Change the bound phone: the old phone's captcha is checked, then the new phone's, and the
 * server moves the account to the new phone.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyUsedPhoneAtyTest {

    private static final String OLD_PHONE = "13800000001";
    private static final String NEW_PHONE = "13900000005";
    private StandInServer server;

    @Before
    public void setUp() {
        // Starts the server and logs in u1, since both screens act on the logged-in account.
        server = AccountTestSupport.loggedIn();
    }

    private Intent verifyOldPhone(boolean rightCaptcha) {
        final VerifyUsedPhoneAty verify = AccountTestSupport.open(VerifyUsedPhoneAty.class,
                AccountTestSupport.intent(VerifyUsedPhoneAty.class).putExtra("phoneNum", OLD_PHONE));
        verify.findViewById(R.id.verify_usedphone_fetch_captcha_tv).performClick();
        await(() -> sentCaptcha(server, OLD_PHONE) != null);
        // The right code is the one read from the server. A wrong one is "0000", or "1111" if
        // "0000" was sent.
        String sent = sentCaptcha(server, OLD_PHONE);
        ((LabelInputView) verify.findViewById(R.id.verify_usedphone_captcha_input_view)).getInputEdit()
                .setText(rightCaptcha ? sent : ("0000".equals(sent) ? "1111" : "0000"));
        AccountTestSupport.afterDebounce();
        verify.findViewById(R.id.verify_usedphone_next_tv).performClick();
        // The wait ends either when the next screen starts, or when captcha/check has been
        // answered and the next button is enabled again after a refusal; && binds tighter than ||.
        await(() -> shadowOf(verify).peekNextStartedActivity() != null
                || server.last("/dorado/api/v1.0/captcha/check") != null && verify.findViewById(R.id.verify_usedphone_next_tv).isEnabled());
        // Returns null when the check failed and no screen was started.
        return shadowOf(verify).getNextStartedActivity();
    }

    @Test
    public void accountMovesToTheNewPhoneAfterBothCaptchas() {
        Intent change = verifyOldPhone(true);
        assertEquals(ChangePhoneAty.class.getName(), change.getComponent().getClassName());

        // The intent VerifyUsedPhoneAty built is reused, so whatever extras it put in reach
        // ChangePhoneAty.
        final ChangePhoneAty screen = AccountTestSupport.open(ChangePhoneAty.class, change);
        ((LabelInputView) screen.findViewById(R.id.change_phone_num_input_view)).getInputEdit().setText(NEW_PHONE);
        screen.findViewById(R.id.change_phone_fetch_captcha_tv).performClick();
        await(() -> sentCaptcha(server, NEW_PHONE) != null);
        ((LabelInputView) screen.findViewById(R.id.change_phone_captcha_input_view)).getInputEdit()
                .setText(sentCaptcha(server, NEW_PHONE));
        AccountTestSupport.afterDebounce();
        screen.findViewById(R.id.change_phone_submit_tv).performClick();
        await(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(NEW_PHONE, shadowOf(screen).getResultIntent().getStringExtra("newPhone"));
        // The server record, looked up by user id, now holds the new phone.
        assertEquals(NEW_PHONE, server.find("users", "user_id", "u1").get("phone").getAsString());
    }

    @Test
    public void wrongCaptchaForTheOldPhoneGoesNoFurther() {
        assertNull(verifyOldPhone(false));
        // After a failed check the server record keeps the old phone.
        assertEquals(OLD_PHONE, server.find("users", "user_id", "u1").get("phone").getAsString());
    }
}
