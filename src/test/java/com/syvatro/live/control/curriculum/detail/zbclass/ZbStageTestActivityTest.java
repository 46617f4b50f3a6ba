/*
 * Exercises ZbStageTestActivity under Robolectric against a StandInServer, as a student who is
 * logged in before each test. open builds the activity from an intent carrying a course id and
 * name, then waits for the examine-list request, so the checks on the list and tips view run after
 * the screen has asked for its stage tests. rows reads how many data rows the list holds.
 */
package com.syvatro.live.control.curriculum.detail.zbclass;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evdeto.wx.R;
import com.syvatro.live.control.curriculum.CoursesTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** A course's stage tests; a course the student does not have shows the error view. */
@RunWith(RobolectricTestRunner.class)
public class ZbStageTestActivityTest {

    /**
     * A fresh server per test from setUp; the tests read the requests it recorded.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = CoursesTestSupport.startServer();
        // The login comes before any test builds the activity, so the examine-list request is made
        // as this student.
        CoursesTestSupport.login("13800000001", "secret1");
    }

    private ZbStageTestActivity open(String curriculumId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZbStageTestActivity.class);
        intent.putExtra("curriculumID", curriculumId);
        intent.putExtra("curriculumName", "Algebra basics");
        ZbStageTestActivity activity = Robolectric.buildActivity(ZbStageTestActivity.class, intent).setup().visible().get();
        // Without this wait the assertions could run before the list request was sent.
        CoursesTestSupport.awaitRequest(server, "api/v1.0/curriculum/examine/list");
        return activity;
    }

    private static int rows(ZbStageTestActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_view)).getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once headers or footers are added;
        // unwrapping keeps those rows out of the count.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter.getCount();
    }

    @Test
    public void listsTheCoursesStageTests() {
        ZbStageTestActivity activity = open("c1");

        // The id passed in the intent's curriculumID extra is what the request carries as
        // curriculum_id.
        assertEquals("c1", server.last("api/v1.0/curriculum/examine/list").query.get("curriculum_id"));
        assertEquals(1, rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.common_tips_view).getVisibility());
    }

    @Test
    public void unknownCourseShowsTheErrorView() {
        ZbStageTestActivity activity = open("c9");

        // c9 is absent from the server's data, so the list stays empty and the tips view is shown
        // instead.
        assertEquals(0, rows(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.common_tips_view).getVisibility());
    }
}
