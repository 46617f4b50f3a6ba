package com.syvatro.live.control.timu.tiku.pager;

import static com.syvatro.live.control.timu.TimuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evdeto.wx.R;
import com.syvatro.live.control.timu.TimuTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/**
 * A stage exam in portrait: the exam's introduction, starting it (the server records the start)
 * and its questions, handing it in from the answer sheet; a paper already handed in shows the
 * submitted page.
 */
@RunWith(RobolectricTestRunner.class)
public class PortraitExamPagerActivityTest {

    /**
     * Replaced in setUp for every test, so requests and marks from one test never show in another;
     * tests read it with last(path) for the most recent request to a path.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TimuTestSupport.loggedIn();
    }

    private PortraitExamPagerActivity open() {
        return TimuTestSupport.open(PortraitExamPagerActivity.class, host -> PortraitExamPagerActivity.start(host, "c1", "l2", "e1"));
    }

    /**
     * Order matters: waiting for the title first means the introduction has loaded before start is
     * tapped. The count text is checked at 3, which the later accesses up to index 2 rely on.
     */
    private PortraitExamPagerActivity startExam() {
        PortraitExamPagerActivity activity = open();
        TextView title = activity.findViewById(R.id.exam_title_textview);
        waitFor(() -> "Stage test 1".contentEquals(title.getText()));
        assertEquals("考试题数:  3题", ((TextView) activity.findViewById(R.id.timu_count_textview)).getText().toString());
        activity.findViewById(R.id.start_textview).performClick();
        // The questions are in once the pager is set up (after their list and a second status).
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.key_point_vp)).getAdapter() != null);
        return activity;
    }

    @Test
    public void examIsStartedAndItsQuestionsLoad() {
        PortraitExamPagerActivity activity = startExam();
        // The start request must carry the exam id given to start, so the server records the start
        // of this paper and not another.
        assertEquals("e1", server.last("curriculum/examine/start").json().get("exam_id").getAsString());
        // The three questions of the paper are loaded, each with an empty answer.
        assertTrue(activity.getTimuAnswerEntity(2).getAnswers().isEmpty());
    }

    @Test
    public void answersSubmittedFromTheAnswerSheetAreMarked() {
        PortraitExamPagerActivity activity = startExam();
        String[] answers = {"A", "B", "B"};
        for (int i = 0; i < answers.length; i++) {
            activity.getTimuAnswerEntity(i).setAnswers(new ArrayList<>(Arrays.asList(answers[i])));
            // Each index is pushed to the sheet right after its entity changes, as when the
            // student answers that page.
            activity.updateAnswerSheet(i);
        }
        activity.findViewById(R.id.title_answer_sheet_layout).performClick();
        // The answer sheet opens as a dialog, so its submit button is looked up in the latest
        // dialog and not in the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_textview).performClick();
        waitFor(() -> activity.findViewById(R.id.rl_has_submit).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_has_submit).getVisibility());
        // The submit body keys answers by question id under titles; id 1002 holds the second
        // answer, B.
        assertEquals("B", server.last("period-exam/submit").json().getAsJsonObject("titles").getAsJsonArray("1002").get(0).getAsString());
        // q2 (B) is wrong, the other two are right.
        assertEquals(2, TimuTestSupport.markedRight(server));
    }

    @Test
    public void examTimeRunningOutOfflineKeepsTheScreen() {
        PortraitExamPagerActivity activity = startExam();
        // Clearing the active network info leaves the device offline. Idling the main looper for
        // three hours then runs any exam timer well past its end, and the screen must still not
        // finish on its own.
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        ShadowLooper.idleMainLooper(3, TimeUnit.HOURS);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void backOnAnUnsubmittedExamAsksBeforeLeaving() {
        PortraitExamPagerActivity activity = startExam();
        // Back on a started but unsubmitted exam must raise a confirm dialog, with the asserted
        // content text, and leave the activity running.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("试卷还未提交，是否离开？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void submittedExamShowsTheSubmittedPage() {
        TimuTestSupport.handedIn(server, "exam/e1").addProperty("started", true);
        PortraitExamPagerActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.rl_has_submit).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_has_submit).getVisibility());
    }
}
