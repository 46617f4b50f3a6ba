/*
 * Drives tab 1 of MainActivity under Robolectric against a StandInServer whose data each test may
 * edit before logging in and opening the tab. openTab1 builds MainActivity on that tab; the tests
 * then wait for the course-list and hint requests and inspect the fragment tagged tab1.
 * courseListRequests counts list requests so a new one can be told apart from an earlier one, and
 * showsText searches the view tree for visible text. The logged-out test relies on setUp not
 * logging in.
 */
package com.syvatro.live.control.curriculum.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.syvatro.live.MainActivity;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.live.LiveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Tab 1 of the main screen: my courses, their hints, and the logged-out prompt. */
@RunWith(RobolectricTestRunner.class)
public class MyCurriculumFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // No login here: each test decides whether a student is logged in, and the logged-out test
        // depends on none being so.
        server = CoursesTestSupport.startServer();
    }

    private MainActivity openTab1() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // The tab extra picks which tab MainActivity opens on.
        intent.putExtra("tab", MainActivity.TAB_MY_CURRICULUM);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
    }

    /**
     * Counts every received request whose path ends with the course-list path, e.g. two such
     * requests give 2; comparing counts before and after an action shows a new request even when
     * last() would still return an older one.
     */
    private int courseListRequests() {
        int n = 0;
        for (StandInServer.Request r : server.received()) {
            n += r.path.endsWith("/student/curriculum/v2/list") ? 1 : 0;
        }
        return n;
    }

    /**
     * Depth-first walk of the tree; it is true only for a TextView whose text equals the given
     * text and that isShown, which also needs every ancestor visible, so text inside a hidden
     * group does not count.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void listsTheStudentsOpenCoursesWithTheirHints() {
        // Homework of lessons l2 and l3 is done, so one lesson's homework is left.
        server.data().getAsJsonObject("curriculum").getAsJsonArray("done_homework").add("s1/l2");
        // The data is edited before login and opening the tab, so the first list request already
        // sees both entries.
        server.data().getAsJsonObject("curriculum").getAsJsonArray("done_homework").add("s1/l3");
        CoursesTestSupport.login("13800000001", "secret1");
        MainActivity activity = openTab1();
        CoursesTestSupport.awaitRequest(server, "/student/curriculum/v2/list");
        CoursesTestSupport.awaitRequest(server, "api/v1.0/curriculum/my/hint");

        View root = activity.getSupportFragmentManager().findFragmentByTag("tab1").getView();
        // The list request body carries a status field of 0.
        assertEquals(0, server.last("/student/curriculum/v2/list").json().get("status").getAsInt());
        assertTrue(showsText(root, "Algebra basics"));
        TextView homeworkDot = root.findViewById(R.id.tv_dot_task_homework);
        assertEquals(View.VISIBLE, homeworkDot.getVisibility());
        // The homework dot shows the count of lessons whose homework is left.
        assertEquals("1", homeworkDot.getText().toString());
    }

    @Test
    public void theFirstOpenPointsOutTheWrongQuestionBookOnce() {
        CoursesTestSupport.login("13800000001", "secret1");
        openTab1();
        CoursesTestSupport.awaitRequest(server, "/student/curriculum/v2/list");

        // The wrong-question-book guide is the newest dialog after the first open.
        android.app.Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertTrue(guide.findViewById(R.id.error_book_tips_layout) != null);
        guide.dismiss();
        openTab1();
        // Gives the second open time to show another dialog; the latest dialog still being the
        // dismissed guide shows it was not shown again.
        CoursesTestSupport.idle(200);
        assertTrue(ShadowDialog.getLatestDialog() == guide);
    }

    @Test
    public void aCourseOnAirShowsTheLivingEntryThatEntersItsLesson() {
        // Lesson l1 of Algebra basics is on air (its room publishes).
        CoursesTestSupport.login("13800000001", "secret1");
        MainActivity activity = openTab1();
        CoursesTestSupport.awaitRequest(server, "/student/curriculum/v2/list");

        View living = activity.getSupportFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.living_layout);
        assertEquals(View.VISIBLE, living.getVisibility());
        // Tapping the living entry starts LiveActivity for lesson l1.
        living.performClick();
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("l1", room.getStringExtra("lesson_id"));
    }

    @Test
    public void loggedOutShowsTheLoginPromptAndAsksNothing() {
        MainActivity activity = openTab1();
        // Waiting lets any request a logged-out tab would send reach the server, so the null check
        // below means something.
        CoursesTestSupport.idle(200);

        View root = activity.getSupportFragmentManager().findFragmentByTag("tab1").getView();
        assertNull(server.last("/student/curriculum/v2/list"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.main_common_tips_view).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.listview).getVisibility());
    }

    @Test
    public void aStudentWithoutCoursesIsOfferedTheCourseChoice() {
        // Index 1 is removed before index 0; removing 0 first would shift the other entry down and
        // leave remove(1) pointing past the end.
        server.data().getAsJsonObject("curriculum").getAsJsonArray("enrolments").remove(1);
        server.data().getAsJsonObject("curriculum").getAsJsonArray("enrolments").remove(0);
        CoursesTestSupport.login("13800000001", "secret1");
        MainActivity activity = openTab1();
        CoursesTestSupport.awaitRequest(server, "/student/curriculum/v2/list");

        ListView list = activity.getSupportFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.listview);
        // The cast assumes the list has a header or footer, so its adapter is wrapped.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Rendering row 0 directly gives the empty-state row, with its button to choose courses.
        View empty = adapter.getView(0, null, list);
        TextView choose = empty.findViewById(R.id.tips_button);
        assertEquals(activity.getString(R.string.go_to_choose_curriculum), choose.getText().toString());
        choose.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 makes a missing tab extra fail rather than match.
        assertEquals(MainActivity.TAB_SELECT_CURRICULUM, next.getIntExtra("tab", -1));
    }

    @Test
    public void choosingASubjectAsksForThatSubjectsCourses() {
        CoursesTestSupport.login("13800000001", "secret1");
        MainActivity activity = openTab1();
        CoursesTestSupport.awaitRequest(server, "/student/curriculum/v2/list");
        View root = activity.getSupportFragmentManager().findFragmentByTag("tab1").getView();

        root.findViewById(R.id.subject_selected_layout).performClick();
        CoursesTestSupport.awaitRequest(server, "api/v1.0/common/curriculum/options");
        RecyclerView filters = root.findViewById(R.id.filter_condition_recycler_view);
        // A RecyclerView creates no child views until measured and laid out; 720 wide and at most
        // 1280 tall gives it rows for getChildAt.
        filters.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        filters.layout(0, 0, 720, filters.getMeasuredHeight());
        // Three filter options; child 1 is the second row.
        assertEquals(3, filters.getAdapter().getItemCount());
        // Counted before the tap so the wait below ends only when the tap has sent a new list
        // request.
        int asked = courseListRequests();
        TextView math = filters.getChildAt(1).findViewById(R.id.filter_condition_item_text);
        assertEquals("数学", math.getText().toString());
        filters.getChildAt(1).findViewById(R.id.filter_condition_item_layout).performClick();
        AccountTestSupport.await(() -> courseListRequests() != asked);

        // The new list request carries subject_id 20 for the option tapped.
        assertEquals("20", server.last("/student/curriculum/v2/list").json().get("subject_id").getAsString());
    }
}
