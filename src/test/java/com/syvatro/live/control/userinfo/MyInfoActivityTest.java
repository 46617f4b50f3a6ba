package com.syvatro.live.control.userinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.live.control.user.LoginByPasswordAtyTest;
import com.syvatro.live.control.userinfo.modify.ModifyNameActivity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.j.network.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * My profile (J23), opened from the Me tab: it shows the server's copy of the student and its
 * rows open the edit screens.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

    @Before
    public void setUp() {
        StandInServer server = StandInServer.start();
        server.reset();
        ApiUrls.init(RuntimeEnvironment.getApplication());
        AccountManager.userLogout();
        LoginByPasswordAtyTest.logIn("13800000001", "secret1");
    }

    @Test
    public void showsTheServersProfileAndOpensTheNameScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyInfoActivity.class)
                .putExtra("studentID", "s1").putExtra("isNeedToRefresh", true);
        MyInfoActivity activity = Robolectric.buildActivity(MyInfoActivity.class, intent).setup().get();
        final TextView location = activity.findViewById(R.id.my_info_item_location_textview);
        LoginByPasswordAtyTest.await(() -> location.getText().length() > 0);

        assertEquals("Lin Xiao", ((TextView) activity.findViewById(R.id.my_info_item_name_textview)).getText().toString());
        assertEquals("北京市 北京市 东城区", location.getText().toString());

        activity.findViewById(R.id.my_info_item_name_layout).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModifyNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Lin Xiao", next.getStringExtra("name"));
    }
}
