package com.syvatro.live.control.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.common.activity.ActivityStack;
import com.syvatro.live.control.user.LoginByPasswordAty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Settings: the WeChat binding state comes from the server, and logging out after the
 * confirmation clears the account and opens the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    @Before
    public void setUp() {
        // A fresh process: no activities left on the app's stack by earlier tests.
        ActivityStack.getInstance().getActivities().clear();
        AccountTestSupport.loggedIn();
    }

    @Test
    public void showsWeChatUnboundAndLogsOutAfterConfirming() {
        SetActivity activity = AccountTestSupport.open(SetActivity.class);
        final TextView weChat = activity.findViewById(R.id.set_manage_bind_wechat_status_tv);
        AccountTestSupport.await(() -> weChat.getText().length() > 0);
        assertEquals("未绑定", weChat.getText().toString());

        activity.findViewById(R.id.set_logout_text).performClick();
        ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_sure).performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(AccountManager.getInstance().hasUserLogined());
        assertTrue(activity.isFinishing());
        // The login screen is started from the bottom activity of the app's stack.
        android.app.Activity bottom = (android.app.Activity) ActivityStack.getInstance().getActivities().get(0);
        assertEquals(LoginByPasswordAty.class.getName(),
                org.robolectric.Shadows.shadowOf(bottom).getNextStartedActivity().getComponent().getClassName());
    }
}
