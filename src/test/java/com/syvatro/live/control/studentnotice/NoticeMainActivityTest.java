/*
 * Tests the student notice screen against a test server. With a student logged in, it waits for
 * the notice list to become visible and expects two notices. Tapping the first item's click layout
 * must start TrajectoryWebActivity with a trace URL on the server. Without a login the screen must
 * start the password login screen. After recreation it must hold exactly one fragment and one
 * child in its container.
 */
package com.syvatro.live.control.studentnotice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.control.webreport.TrajectoryWebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * Student notices: the student's notices come from the server, a report notice opens its
 * report, and a logged-out student is sent to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeMainActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // No login here: each test logs in itself, so the logged-out test starts with no account.
        server = CoursesTestSupport.startServer();
    }

    @Test
    public void noticesAreListedAndAReportNoticeOpensItsReport() {
        AccountTestSupport.logIn();
        NoticeMainActivity activity = AccountTestSupport.open(NoticeMainActivity.class);
        final ListView list = activity.findViewById(R.id.mSuccessLayout);
        // The list only becomes visible after the notices load, so this wait covers the notice
        // request.
        AccountTestSupport.await(() -> list.getVisibility() == View.VISIBLE);

        // The ListView wraps its adapter in a HeaderViewListAdapter, so the notice adapter is
        // unwrapped to count notices without header or footer rows.
        ListAdapter adapter = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, adapter.getCount());
        // Item 0's view is built directly from the adapter, so the click runs the listener the
        // adapter attaches.
        View report = adapter.getView(0, null, list);
        report.findViewById(R.id.mClickLayout).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrajectoryWebActivity.class.getName(), next.getComponent().getClassName());
        // The report notice carries result r1, which must appear in the trace URL on the server.
        assertEquals(server.url() + "m/trace?result_id=r1", next.getStringExtra("url"));
    }

    @Test
    public void loggedOutStudentIsSentToLogIn() {
        NoticeMainActivity activity = AccountTestSupport.open(NoticeMainActivity.class);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginByPasswordAty.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRecreatedScreenHoldsOneNoticeList() {
        AccountTestSupport.logIn();
        // setup().recreate() rebuilds the screen; a fragment added again on top of the restored
        // one would show up in the counts below.
        NoticeMainActivity activity = Robolectric.buildActivity(NoticeMainActivity.class).setup().recreate().get();
        CoursesTestSupport.idle(10);

        // Both counts must be one; a duplicate notice fragment after a rebuild would make either
        // of them two.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.mFragmentContainer)).getChildCount());
    }
}
