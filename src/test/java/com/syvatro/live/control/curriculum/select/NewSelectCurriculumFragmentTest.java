/*
 * Drives tab 0 of MainActivity, the course-choice page, under Robolectric against a StandInServer,
 * with and without a logged-in student. The tests build MainActivity without a tab extra and read
 * the fragment tagged tab0: its cart badges, grade and city labels, and the auth-code and
 * cart-hint requests. A JsBridge made on the fragment stands for calls from the page and must
 * start the detail or login screen, and tapping the grade label opens a popup whose rows change
 * the label.
 */
package com.syvatro.live.control.curriculum.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.syvatro.live.MainActivity;
import com.syvatro.live.control.curriculum.detail.zbclass.CurriculumDetailActivity;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.prefs.AppPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Tab 0 of the main screen: the course web page with its auth code, filters and cart count. */
@RunWith(RobolectricTestRunner.class)
public class NewSelectCurriculumFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // No login here, so logged-out tests see the app with no student.
        server = CoursesTestSupport.startServer();
    }

    @Test
    public void loggedInShowsTheCartCountAndTheStudentsGrade() {
        CoursesTestSupport.login("13800000001", "secret1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // The cart hint request is what fills the badge, so the checks wait for it.
        CoursesTestSupport.awaitRequest(server, "api/v1.1/cart/hint");

        View root = activity.getSupportFragmentManager().findFragmentByTag("tab0").getView();
        TextView badge = root.findViewById(R.id.tv_dot_shopping);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        // The cart count is also kept in AppPrefs, not just shown.
        assertEquals(2, AppPrefs.getShoppingNum());
        assertEquals(View.GONE, root.findViewById(R.id.tv_dot_not_login_shopping).getVisibility());
        assertEquals("初一", ((TextView) root.findViewById(R.id.select_curriculum_grade_tv)).getText().toString());
        // A logged-in page asks for an auth code.
        assertNotNull(server.last("/dorado/api/v1.0/authcode"));
    }

    @Test
    public void loggedOutShowsTheNotLoggedInDotAndDefaultFilters() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Time for any request a logged-out page would send; the null check below relies on it.
        CoursesTestSupport.idle(200);

        View root = activity.getSupportFragmentManager().findFragmentByTag("tab0").getView();
        assertNull(server.last("api/v1.1/cart/hint"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_dot_not_login_shopping).getVisibility());
        // Without a student the grade and city labels keep their defaults.
        assertEquals("初三", ((TextView) root.findViewById(R.id.select_curriculum_grade_tv)).getText().toString());
        assertEquals("广州市", ((TextView) root.findViewById(R.id.city_label_tv)).getText().toString());
    }

    @Test
    public void thePagesCallsOpenTheCourseDetailOrTheLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        NewSelectCurriculumFragment fragment = (NewSelectCurriculumFragment) activity.getSupportFragmentManager().findFragmentByTag("tab0");
        // JsBridge is an inner class, so it needs the fragment as its enclosing instance.
        NewSelectCurriculumFragment.JsBridge bridge = fragment.new JsBridge();

        // The first argument names the target, and the array holds its arguments; c1 arrives as
        // the curriculum_id extra.
        bridge.redirect("CurriculumDetailNative", new String[]{"c1", "class1"});
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CurriculumDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c1", detail.getStringExtra("curriculum_id"));

        // A Login call with a URL built from WebUrls.getMainUrl opens the password login screen.
        bridge.redirect("Login", new String[]{WebUrls.getMainUrl() + "choose-course?"});
        assertEquals(LoginByPasswordAty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingAGradeChangesTheFilterOfThePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View root = activity.getSupportFragmentManager().findFragmentByTag("tab0").getView();
        TextView gradeLabel = root.findViewById(R.id.select_curriculum_grade_tv);
        gradeLabel.performClick();
        // The grade popup is filled from the grade request, so the test waits for it before
        // reading rows.
        CoursesTestSupport.awaitRequest(server, "api/v1.0/common/grade");

        // The popup belongs to the application's shadow, not to the activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView grades = popup.getContentView().findViewById(R.id.select_curriculum_grade_rv);
        // Measuring and laying out the grade list gives it child rows to tap.
        grades.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        grades.layout(0, 0, 720, grades.getMeasuredHeight());
        assertEquals(3, grades.getAdapter().getItemCount());
        grades.getChildAt(1).performClick();

        assertEquals("初二", gradeLabel.getText().toString());
        // The label keeps the picked row's value as its tag, a String, besides showing its name.
        assertEquals("8", gradeLabel.getTag());
    }
}
