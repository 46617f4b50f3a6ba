package com.syvatro.live.control.timu.tiku.pager;

import static com.syvatro.live.control.timu.TimuTestSupport.started;
import static com.syvatro.live.control.timu.TimuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evdeto.wx.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvatro.live.control.timu.TimuTestSupport;
import com.syvatro.live.control.timu.tiku.result.TimuTikuAnswerResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import server.StandInServer;

/**
 * Homework from the question bank: the pager loads the lesson's questions, the student answers
 * and submits from the answer sheet, the stand-in marks the answers against its keys and the
 * result screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TimuTikuPagerActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = TimuTestSupport.loggedIn();
    }

    private TimuTikuPagerActivity openHomework() {
        return TimuTestSupport.open(TimuTikuPagerActivity.class, host -> TimuTikuPagerActivity.start(host, 5, "", "l1", 0, false, false));
    }

    @Test
    public void answeredHomeworkIsSubmittedMarkedAndShowsResult() {
        TimuTikuPagerActivity activity = openHomework();
        waitFor(() -> activity.getTimuAnswerList().size() == 2);
        activity.getTimuAnswerEntity(0).setAnswers(new ArrayList<>(Arrays.asList("A")));
        activity.getTimuAnswerEntity(1).setAnswers(new ArrayList<>(Arrays.asList("B")));

        activity.findViewById(R.id.title_answer_sheet_layout).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_textview).performClick();
        waitFor(() -> activity.isFinishing());

        StandInServer.Request submit = server.last("after-class-exercise/submit");
        assertNotNull(submit);
        assertEquals("l1", submit.json().get("lesson_id").getAsString());
        Intent result = started(TimuTikuAnswerResultActivity.class);
        assertEquals(5, result.getIntExtra("pageType", 0));
        // q1 (A) is right, q2 (B) is wrong and now stands in the wrong-question book.
        boolean inBook = false;
        for (JsonElement w : server.data().getAsJsonObject("timu").getAsJsonArray("wrong_questions")) {
            JsonObject o = w.getAsJsonObject();
            inBook |= o.get("title_id").getAsString().equals("1002") && !o.get("is_understand").getAsBoolean();
        }
        assertTrue(inBook);
    }

    @Test
    public void submittedHomeworkOpensItsResultInstead() {
        TimuTestSupport.handedIn(server, "after/l1", "1001", "A", "1002", "A");
        TimuTikuPagerActivity activity = openHomework();
        waitFor(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        started(TimuTikuAnswerResultActivity.class);
    }
}
