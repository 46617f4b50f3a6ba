/*
 * Tests CurriculumDetailActivity against StandInServer, with student 13800000001 logged in before
 * every test. start builds the activity with a curriculum_id extra and makes it visible. Each test
 * then waits on CoursesTestSupport.awaitRequest for the last request of its step before reading
 * views, dialogs or started intents. Two tests swap a route with server.on and restore all course
 * routes in finally through CoursesArea.register, so a failing assertion does not leave the
 * altered route behind. The newIntent tests check that the screen reloads for a second course and
 * ignores replies still due for the first.
 */
package com.syvatro.live.control.curriculum.detail.zbclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.demand.VodActivity;
import com.syvatro.live.control.download.activity.VideoExecuteDownloadAty;
import com.syvatro.live.control.live.LiveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.CoursesArea;
import server.StandInServer;

/** Course detail: the course, its lessons and replays; an unknown course shows the error view. */
@RunWith(RobolectricTestRunner.class)
public class CurriculumDetailActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = CoursesTestSupport.startServer();
        CoursesTestSupport.login("13800000001", "secret1");
    }

    /**
     * open discards the controller; tests that need lifecycle calls or newIntent use start
     * directly.
     */
    private CurriculumDetailActivity open(String curriculumId) {
        return start(curriculumId).get();
    }

    private ActivityController<CurriculumDetailActivity> start(String curriculumId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CurriculumDetailActivity.class);
        intent.putExtra("curriculum_id", curriculumId);
        return Robolectric.buildActivity(CurriculumDetailActivity.class, intent).setup().visible();
    }

    @Test
    public void showsTheCourseAndItsLessons() {
        CurriculumDetailActivity activity = open("c1");
        // Schedule is awaited rather than detail because it is requested after the course detail.
        // Once it is answered, both replies have been handled.
        CoursesTestSupport.awaitRequest(server, "api/v1.0/curriculum/schedule");

        assertEquals("c1", server.last("api/v1.0/curriculum/detail").query.get("curriculum_id"));
        assertEquals("Algebra basics", ((TextView) activity.findViewById(R.id.curriculum_name_textview)).getText().toString());
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.listview)).getAdapter();
        // A list with header views returns a HeaderViewListAdapter wrapping the LessonListAdapter,
        // so it is unwrapped before the cast.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        assertEquals(2, ((LessonListAdapter) adapter).getCount());

        // The lesson already given opens its replay.
        ListView list = activity.findViewById(R.id.listview);
        // The row is built straight from the adapter rather than taken from the list's children,
        // so no layout pass is needed.
        View row = adapter.getView(0, null, list);
        row.findViewById(R.id.content_layout).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VodActivity.class.getName(), started.getComponent().getClassName());

        // Download offers the course's replays to download.
        activity.findViewById(R.id.download_placyback).performClick();
        assertEquals(VideoExecuteDownloadAty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFirstVisitShowsTheTutorThenTheNoticesDialog() {
        CurriculumDetailActivity activity = open("c2");
        // Course c2 is the one used for a first visit; the dialogs follow the trackware info
        // reply, so that request is awaited.
        CoursesTestSupport.awaitRequest(server, "api/v1.0/user/trackware/info");

        // The tutor dialog appears after a delay, so the looper clock is advanced 300 ms before
        // the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog tutor = ShadowDialog.getLatestDialog();
        assertTrue(tutor.isShowing());
        assertEquals("点击复制微信号，去领取奖励", ((TextView) tutor.findViewById(R.id.tv_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_teacher_arrows).getVisibility());

        // Another 8000 ms brings the notices dialog, which must be a new dialog, not the tutor
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
        Dialog notices = ShadowDialog.getLatestDialog();
        assertTrue(notices != tutor && notices.isShowing());
        assertEquals("点击复制公众号，接收上课提醒", ((TextView) notices.findViewById(R.id.tv_text)).getText().toString());
    }

    @Test
    public void leavingWithinEightSecondsOfAFirstVisitOpensNoFurtherDialog() {
        ActivityController<CurriculumDetailActivity> controller = start("c2");
        CoursesTestSupport.awaitRequest(server, "api/v1.0/user/trackware/info");
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.iv_teacher_arrows).getVisibility());
        Dialog tutor = ShadowDialog.getLatestDialog();

        controller.get().finish();
        // finish alone does not run the lifecycle, so pause, stop and destroy are driven
        // explicitly. The tutor dialog then stays the latest after the 8000 ms that would bring
        // the notices dialog.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
        assertSame(tutor, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sharingACourseWithNoLecturerKeepsThePage() {
        // This reply's empty lecturers array is the case the share button must handle without
        // closing the page.
        server.on("GET", "api/v1.0/curriculum/detail", request -> {
            JsonObject course = new JsonObject();
            course.addProperty("curriculum_id", "c1");
            course.addProperty("title", "Algebra basics");
            course.add("lecturers", new JsonArray());
            return StandInServer.Reply.ok(course);
        });
        try {
            CurriculumDetailActivity activity = open("c1");
            CoursesTestSupport.awaitRequest(server, "api/v1.0/curriculum/schedule");
            View share = activity.findViewById(R.id.iv_right);
            assertEquals(View.VISIBLE, share.getVisibility());
            share.performClick();
            assertFalse(activity.isFinishing());
        } finally {
            // Re-registering CoursesArea restores the default detail route for later tests, even
            // when an assertion above fails.
            new CoursesArea().register(server);
        }
    }

    @Test
    public void aLessonOnAirShowsTheLiveReminderThatEntersIt() {
        // Lesson l1's room publishes now.
        CurriculumDetailActivity activity = open("c1");
        CoursesTestSupport.awaitRequest(server, "api/v1.0/curriculum/schedule");

        // Tapping the reminder must pass l1, the lesson on air, to LiveActivity.
        View reminder = activity.findViewById(R.id.living_remind_layout);
        assertEquals(View.VISIBLE, reminder.getVisibility());
        reminder.performClick();
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("l1", room.getStringExtra("lesson_id"));
    }

    @Test
    public void reopeningOnTopForAnotherCourseLoadsThatCourse() {
        ActivityController<CurriculumDetailActivity> controller = start("c1");
        CoursesTestSupport.awaitRequest(server, "api/v1.0/curriculum/schedule");

        // newIntent delivers a copy of the current intent with curriculum_id changed to c2, as a
        // launch onto the existing instance would.
        controller.newIntent(new Intent(controller.get().getIntent()).putExtra("curriculum_id", "c2"));
        // Polls for up to 300 rounds of about 10 ms until the last detail request asked for c2,
        // then waits for that reply so the name shown is from c2.
        for (int i = 0; i < 300 && !"c2".equals(server.last("api/v1.0/curriculum/detail").query.get("curriculum_id")); i++) {
            CoursesTestSupport.idle(10);
        }
        CoursesTestSupport.awaitRequest(server, "api/v1.0/curriculum/detail");
        assertEquals("Reading aloud", ((TextView) controller.get().findViewById(R.id.curriculum_name_textview)).getText().toString());
    }

    @Test
    public void theFormerCoursesReplaysArrivingAfterReopeningForAnotherCourseAreDropped() {
        server.on("GET", "api/v1.1/curriculum/playback/list", request -> {
            // The 500 ms delay keeps c1's replay list in flight while the intent for c2 arrives.
            Thread.sleep(500);
            return StandInServer.Reply.ok("lessonDetailList", new JsonArray());
        });
        try {
            ActivityController<CurriculumDetailActivity> controller = start("c1");
            // The list has its adapter once the lessons are on screen; their replays are then on the way.
            ListView list = controller.get().findViewById(R.id.listview);
            // Up to 1000 rounds of about 10 ms wait for the adapter.
            for (int i = 0; i < 1000 && list.getAdapter() == null; i++) {
                CoursesTestSupport.idle(10);
            }

            controller.newIntent(new Intent(controller.get().getIntent()).putExtra("curriculum_id", "c2"));
            TextView name = controller.get().findViewById(R.id.curriculum_name_textview);
            // Waiting until c2's name shows gives the delayed c1 reply time to land; no toast may
            // appear, so a late reply for the former course must not surface as an error.
            for (int i = 0; i < 1000 && !"Reading aloud".contentEquals(name.getText()); i++) {
                CoursesTestSupport.idle(10);
            }
            assertNull(ShadowToast.getLatestToast());
        } finally {
            new CoursesArea().register(server);
        }
    }

    @Test
    public void unknownCourseShowsTheErrorViewAndNoLessons() {
        CurriculumDetailActivity activity = open("zz");
        CoursesTestSupport.awaitRequest(server, "api/v1.0/curriculum/detail");

        // No schedule request may carry curriculum_id zz: a failed detail request must stop the
        // loading there.
        for (StandInServer.Request request : server.received()) {
            assertFalse(request.path.endsWith("api/v1.0/curriculum/schedule") && "zz".equals(request.query.get("curriculum_id")));
        }
        // common_tips_view is the error view shown in place of the course.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.common_tips_view).getVisibility());
    }
}
