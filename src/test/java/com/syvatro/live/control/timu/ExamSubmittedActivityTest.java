/*
 * Tests the screen shown after a stage exam is handed in once it has ended. The server state
 * records exam e1 as handed in with three answers, and the screen is started for e1 and lesson l2.
 * Its result view must be visible. Tapping it must start the answer-result screen with page type
 * 11 and exam e1 and finish this screen. That result screen then shows a total ending in 共3题.
 */
package com.syvatro.live.control.timu;

import static com.syvatro.live.control.timu.TimuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.live.control.timu.tiku.result.TimuTikuAnswerResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * A stage exam handed in after it ended: the screen offers its result, which opens the exam's
 * result (page type 11) from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamSubmittedActivityTest {

    @Test
    public void endedExamLeadsToItsResult() {
        StandInServer server = TimuTestSupport.loggedIn();
        // Three title id and answer pairs, so the exam has three questions handed in.
        TimuTestSupport.handedIn(server, "exam/e1", "1001", "A", "1002", "B", "1003", "C");
        ExamSubmittedActivity activity = TimuTestSupport.open(ExamSubmittedActivity.class, host -> ExamSubmittedActivity.start(host, "e1", "l2", 0L));
        View result = activity.findViewById(R.id.exam_submitted_result);
        assertEquals(View.VISIBLE, result.getVisibility());

        result.performClick();
        Intent intent = TimuTestSupport.started(TimuTikuAnswerResultActivity.class);
        assertEquals(11, intent.getIntExtra("pageType", 0));
        assertEquals("e1", intent.getStringExtra("examId"));
        // This screen closes itself as it opens the result.
        assertTrue(activity.isFinishing());

        TimuTikuAnswerResultActivity shown = Robolectric.buildActivity(TimuTikuAnswerResultActivity.class, intent).setup().visible().get();
        TextView total = shown.findViewById(R.id.tv_total_question_num);
        // The total is only filled after the result screen's request returns, hence the wait.
        waitFor(() -> total.getText().length() > 0);
        assertTrue(total.getText().toString(), total.getText().toString().endsWith("共3题"));
    }
}
