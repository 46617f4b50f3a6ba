/*
 * Tests picture homework. open() logs in, starts the pager for course c2 and lesson l3, and waits
 * until its two questions are loaded. Answers are set through choose(), which repeats what a tap
 * on a choice does. The answer sheet dialog then either submits, so the server marks the paper and
 * the picture result screen opens, or keeps submit off and counts what is left. A separate test
 * checks that the preview variant asks for lesson l1's before-class content.
 */
package com.syvatro.live.control.timu.image.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.live.control.timu.TimuTestSupport;
import com.syvatro.live.control.timu.image.result.TimuImageAnswerResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.StandInServer;

/**
 * Photo (picture) homework: the pager loads the lesson's picture questions, the student picks
 * answers and submits from the answer sheet; the stand-in marks them against its keys and the
 * picture result screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TimuImagePagerActivityTest {

    /**
     * Set by open() or by the test itself, so the assertions read the same server the screen talks
     * to.
     */
    private StandInServer server;

    /** The homework of lesson l3 (two picture questions), loaded. */
    private TimuImagePagerActivity open() {
        // loggedIn() resets the server, so each test starts with no earlier submit recorded.
        server = TimuTestSupport.loggedIn();
        TimuImagePagerActivity activity = TimuTestSupport.open(TimuImagePagerActivity.class,
                host -> TimuImagePagerActivity.start(host, 5, "c2", "l3", 0, false, false));
        TimuTestSupport.waitFor(() -> activity.isDataLoaded());
        // Two questions make positions 0 and 1 valid for choose().
        assertEquals(2, activity.getTimuAnswerList().size());
        return activity;
    }

    /** What a tap on a choice of page position does. */
    private static void choose(TimuImagePagerActivity activity, int position, String answer) {
        // A tap sets the entity's answer and then stores it for that position; both steps are
        // repeated so the sheet sees the answer as a tap would leave it.
        activity.getTimuAnswerEntity(position).setAnswer(answer);
        activity.updateChoiceAnswerPreferences(position);
    }

    private static Dialog answerSheet(TimuImagePagerActivity activity) {
        // The answer sheet is a dialog; idling the looper shows it so getLatestDialog returns it.
        activity.findViewById(R.id.title_answer_sheet_layout).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pictureHomeworkIsSubmittedAndMarked() {
        TimuImagePagerActivity activity = open();
        choose(activity, 0, "C");
        choose(activity, 1, "B");

        // Both questions are answered, so the sheet's submit is enabled.
        answerSheet(activity).findViewById(R.id.submit_textview).performClick();
        // The pager finishes once the submit has gone through.
        TimuTestSupport.waitFor(activity::isFinishing);

        StandInServer.Request submit = server.last("after-class-exercise/submit");
        assertNotNull(submit);
        // The first question, title id 2001, was answered C.
        assertEquals("C", submit.json().getAsJsonObject("titles").getAsJsonArray("2001").get(0).getAsString());
        TimuTestSupport.started(TimuImageAnswerResultActivity.class);
        // Of the answers C and B, the server's keys accept exactly one.
        assertEquals(1, TimuTestSupport.markedRight(server));
    }

    @Test
    public void previewLoadsTheLessonsBeforeClassSet() {
        server = TimuTestSupport.loggedIn();
        TimuImagePagerActivity activity = TimuTestSupport.open(TimuImagePagerActivity.class,
                host -> TimuImagePagerActivity.start(host, 4, "c1", "l1", 0, false, false));
        TimuTestSupport.waitFor(() -> activity.isDataLoaded());
        // The preview start must ask for before-class content with lesson_id l1.
        assertEquals("l1", server.last("before_class_exercise/content").param("lesson_id"));
    }

    @Test
    public void unfinishedSheetKeepsSubmitOffAndCountsWhatIsLeft() {
        TimuImagePagerActivity activity = open();
        choose(activity, 0, "C");

        Dialog sheet = answerSheet(activity);
        // Two questions, one answered: 2 - 1 = 1 left, shown in the tip.
        assertEquals("还有 1题 没有做完哦!", ((TextView) sheet.findViewById(R.id.tips_text)).getText().toString());
        assertFalse(sheet.findViewById(R.id.submit_textview).isEnabled());
        // performClick runs a click listener even on a disabled view, so the missing submit
        // request shows that the sheet itself refuses an unfinished paper.
        sheet.findViewById(R.id.submit_textview).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(server.last("after-class-exercise/submit"));
    }
}
