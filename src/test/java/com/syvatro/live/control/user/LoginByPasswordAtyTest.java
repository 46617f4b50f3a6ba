/*
 * Robolectric tests of password login for phone 13800000001, whose password on the server is
 * "secret1". typeAndLogin opens the screen with the phone filled in and enters the password. It
 * then taps login and waits until either a user is logged in or a toast appears, so the wait ends
 * on both success and refusal. The right password also saves the phone, sets the student id, and
 * closes with RESULT_OK, and the Me tab then shows the student's name. A wrong password leaves no
 * one logged in and toasts the server's message.
 */
package com.syvatro.live.control.user;

import static com.syvatro.live.account.AccountTestSupport.await;
import static com.syvatro.live.account.AccountTestSupport.latestToastText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.live.MainActivity;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.common.widget.input.LabelInputView;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.prefs.LoginPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Log in with phone and password, from the Me tab's login row, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginByPasswordAtyTest {

    @Before
    public void setUp() {
        CoursesTestSupport.startServer();
    }

    private LoginByPasswordAty typeAndLogin(String password) {
        LoginByPasswordAty activity = AccountTestSupport.open(LoginByPasswordAty.class, AccountTestSupport.intent(LoginByPasswordAty.class)
                .putExtra("phoneNum", "13800000001").putExtra("isChecked", true));
        ((LabelInputView) activity.findViewById(R.id.login_bypwd_password_view)).getInputEdit().setText(password);
        activity.findViewById(R.id.login_bypwd_login_btn).performClick();
        // Either condition ends the wait: a login on success, or a toast on refusal.
        await(() -> AccountManager.getInstance().hasUserLogined() || latestToastText() != null);
        return activity;
    }

    @Test
    public void rightPasswordLogsInKeepsUserAndMeTabShowsStudent() {
        LoginByPasswordAty activity = typeAndLogin("secret1");

        assertTrue(AccountManager.getInstance().hasUserLogined());
        // The logged-in phone is kept in LoginPrefs, where later logins can read it.
        assertEquals("13800000001", LoginPrefs.getLoginPhoneNum());
        assertEquals("s1", AccountManager.getInstance().getLoginStudentId());
        // The screen reports success to its caller before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        MainActivity main = AccountTestSupport.openMeTab();
        // Runs pending main-thread work so the Me tab's header has been filled from the logged-in
        // account before it is read.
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
}
