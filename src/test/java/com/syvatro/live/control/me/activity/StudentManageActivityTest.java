package com.syvatro.live.control.me.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evdeto.wx.R;
import com.syvatro.live.MainActivity;
import com.syvatro.live.control.user.LoginByPasswordAtyTest;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.StudentInfo;
import com.syvatro.live.j.network.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * Switch student (J25): the account's students come from the server, and switching logs the
 * chosen one in and goes back to the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentManageActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        ApiUrls.init(RuntimeEnvironment.getApplication());
        AccountManager.userLogout();
        LoginByPasswordAtyTest.logIn("13800000001", "secret1");
    }

    @Test
    public void switchingLogsTheOtherStudentInAndOpensTheMeTab() {
        final StudentManageActivity activity = Robolectric.buildActivity(StudentManageActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.student_listview);
        LoginByPasswordAtyTest.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        StudentInfo other = (StudentInfo) list.getAdapter().getItem(1);
        assertEquals("s3", other.getId());
        activity.changeStudent(other);
        LoginByPasswordAtyTest.await(() -> "s3".equals(AccountManager.getInstance().getLoginStudentId()));

        assertEquals("s3", AccountManager.getInstance().getLoginStudentId());
        assertEquals("Lin Yu", AccountManager.getInstance().getLoginStudentName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("tab", -1));
    }
}
