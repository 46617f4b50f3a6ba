/*
 * Tests resitting stage exam e1. startResit() marks e1 as started plus either handed in or with a
 * resit under way, starts the resit job, and waits until it opens a screen. A handed-in exam lands
 * on the introduction, whose start button makes the server record the resit before the exam pager
 * opens with page type 11. A resit already under way opens the pager directly, without another
 * resit_start request.
 */
package com.syvatro.live.control.timu.reexam;

import static com.syvatro.live.control.timu.TimuTestSupport.started;
import static com.syvatro.live.control.timu.TimuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.google.gson.JsonObject;
import com.syvatro.live.control.timu.TimuTestSupport;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuPagerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * Resitting a stage exam: the resit status decides where the student lands; from the introduction
 * the server must accept the resit before the exam pager opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ReExamIntroduceActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // Each test gets a reset server and a logged-in student.
        server = TimuTestSupport.loggedIn();
    }

    /** Exam e1 taken (handed in), or with its resit under way; then the resit job started. */
    private void startResit(boolean resitStarted) {
        JsonObject state = TimuTestSupport.state(server, "exam/e1");
        state.addProperty("started", true);
        // Exactly one of resit or submitted is set, which is what chooses where the job lands.
        state.addProperty(resitStarted ? "resit" : "submitted", true);
        // Started from a plain host activity, as the job would be from any screen.
        ReExamIntroduceActivity.startReExamIntroduceDialog(TimuTestSupport.host(), "c1", "l2", "e1");
        // The job chooses its screen after a server reply, so wait for the queued start; peek
        // leaves it queued for started() to take.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    @Test
    public void takenExamShowsIntroductionAndStartsTheResit() {
        startResit(false);
        ReExamIntroduceActivity activity = Robolectric.buildActivity(ReExamIntroduceActivity.class, started(ReExamIntroduceActivity.class)).setup().visible().get();
        // Wait until the exam title from the server has loaded before reading the counts.
        waitFor(() -> "Stage test 1".contentEquals(((TextView) activity.findViewById(R.id.exam_title_textview)).getText()));
        // e1 has three questions, shown as 3题.
        assertEquals("考试题数:  3题", ((TextView) activity.findViewById(R.id.timu_count_textview)).getText().toString());

        activity.findViewById(R.id.start_textview).performClick();
        waitFor(() -> activity.isFinishing());
        // The resit must be accepted by the server before the intro finishes and opens the pager.
        assertNotNull(server.last("period_exam/resit_start"));
        Intent pager = started(TimuTikuPagerActivity.class);
        assertEquals(11, pager.getIntExtra("pageType", 0));
        assertEquals("e1", pager.getStringExtra("examId"));
        // The server state now records e1's resit as under way.
        assertTrue(server.data().getAsJsonObject("timu_state").getAsJsonObject("s1/exam/e1").get("resit").getAsBoolean());
    }

    @Test
    public void resitUnderWayGoesStraightToTheExam() {
        startResit(true);
        assertEquals(11, started(TimuTikuPagerActivity.class).getIntExtra("pageType", 0));
        // Going straight to the pager, no resit_start is sent.
        assertNull(server.last("period_exam/resit_start"));
    }
}
