package com.syvatro.live.control.me.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.live.MainActivity;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.j.network.WebUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * The Me tab, tab 2 of MainActivity, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    /**
     * Set before each test so a test can edit the served data or read back recorded requests.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = CoursesTestSupport.startServer();
    }

    @Test
    public void loggedInShowsTheStudentsCrystalsAndUnpaidOrders() {
        AccountTestSupport.logIn();
        final MainActivity main = AccountTestSupport.openMeTab();
        final TextView crystals = main.findViewById(R.id.me_crystal_tv);
        final TextView orders = main.findViewById(R.id.me_item_order_dot_textview);
        // Waiting until both views are visible lets the crystal and order requests finish before
        // their text is read.
        AccountTestSupport.await(() -> crystals.getVisibility() == View.VISIBLE && orders.getVisibility() == View.VISIBLE);

        assertEquals("Lin Xiao", ((TextView) main.findViewById(R.id.me_header_name_textview)).getText().toString());
        assertEquals("15", crystals.getText().toString());
        assertEquals("1", orders.getText().toString());
    }

    @Test
    public void loggedOutRowSendsToLoginWithoutAskingTheServer() {
        // No logIn call comes first, so the tab opens logged out.
        MainActivity main = AccountTestSupport.openMeTab();
        main.findViewById(R.id.me_item_order_layout).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginByPasswordAty.class.getName(), next.getComponent().getClassName());
        // Null means no crystal-count request was recorded, so the logged-out tap never reached
        // the server.
        assertNull(server.last("api/v1.0/student/xpoint/count"));
    }

    @Test
    public void answeredFeedbackShowsTheDotAndRowsOpenTheirPages() {
        // A feedback for s1 that already has a reply is added before logging in, so the tab's
        // first load sees it and shows the dot.
        com.google.gson.JsonObject answered = new com.google.gson.JsonObject();
        answered.addProperty("student_id", "s1");
        answered.addProperty("feedback_content", "直播卡顿");
        answered.addProperty("reply", "已修复");
        server.data().getAsJsonObject("account").getAsJsonArray("feedbacks").add(answered);
        AccountTestSupport.logIn();
        final MainActivity main = AccountTestSupport.openMeTab();
        final TextView dot = main.findViewById(R.id.tv_feedback_dot);
        AccountTestSupport.await(() -> dot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, dot.getVisibility());

        main.findViewById(R.id.me_item_feedback_layout).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(com.syvatro.live.common.activity.GetCodeWebActivity.class.getName(), web.getComponent().getClassName());
        // The feedback page is the main web URL's feed-back path opened on tab=2.
        assertEquals(WebUrls.getMainUrl() + "feed-back?tab=2", web.getStringExtra("url"));
    }

    @Test
    public void parentRowOpensTheParentsPageAndClearsItsMarker() {
        AccountTestSupport.logIn();
        MainActivity main = AccountTestSupport.openMeTab();
        main.findViewById(R.id.me_item_parent_layout).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(com.syvatro.live.control.webreport.ParentsServiceWebActivity.class.getName(), next.getComponent().getClassName());
        // The parent page URL carries the logged-in student's id, s1, as the studentID query
        // value.
        assertEquals(WebUrls.getPatriarchH5Url() + "?studentID=s1", next.getStringExtra("url"));
        // Tapping the row also hides its new marker.
        assertEquals(View.GONE, main.findViewById(R.id.me_parent_new).getVisibility());
    }
}
