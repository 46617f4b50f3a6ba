/*
 * Robolectric tests that open the sub-question pager for a logged-in user whose homework for
 * lesson l1 has been handed in for questions 1001 and 1002. The tests then wait on both the
 * screen's counters and the server's request log before asserting. The first test checks four
 * things: the paper-info request names the lesson, the total reads "/2", the current number reads
 * "2", and question 1002's content was asked for exactly once. The second test opens the
 * wrong-only view, with both entries given "A", and expects a total of "/0".
 */
package com.syvatro.live.control.timu.tiku.sub;

import static com.syvatro.live.control.timu.TimuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.live.control.timu.TimuTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * The sub-question pager, as the result screen opens it: the lesson's handed-in homework is asked
 * of the stand-in (curriculum/paper/info), and its questions are paged, each with its own content.
 */
@RunWith(RobolectricTestRunner.class)
public class TimuTikuSubPagerActivityTest {

    @Test
    public void handedInHomeworkIsPagedQuestionByQuestion() {
        StandInServer server = TimuTestSupport.loggedIn();
        TimuTestSupport.handedIn(server, "after/l1", "1001", "A", "1002", "B");

        TimuTikuSubPagerActivity activity = TimuTestSupport.open(TimuTikuSubPagerActivity.class,
                host -> TimuTikuSubPagerActivity.start(host, 5, "", "", "c1", "", "l1", 1, false, true));
        TextView total = activity.findViewById(R.id.title_total_num_textview);
        // Content is fetched after the page count is known, so the wait needs both the "/2" total
        // and a tiku/sub request.
        waitFor(() -> "/2".contentEquals(total.getText()) && server.last("tiku/sub") != null);

        assertEquals("l1", server.last("curriculum/paper/info").json().get("lesson_Id").getAsString());
        assertEquals("/2", total.getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.title_current_num_textview)).getText().toString());
        // Counts tiku/sub requests whose title_id is 1002. A count of exactly 1 rules out both a
        // missing fetch and a repeated one for the shown page.
        int asked = 0;
        for (StandInServer.Request request : server.received()) {
            asked += request.path.endsWith("tiku/sub") && "1002".equals(request.param("title_id")) ? 1 : 0;
        }
        assertEquals(1, asked);
    }

    @Test
    public void wrongOnlyViewWithNoWrongQuestionsOpens() {
        StandInServer server = TimuTestSupport.loggedIn();
        TimuTestSupport.handedIn(server, "after/l1", "1001", "A", "1002", "A");

        TimuTikuSubPagerActivity activity = TimuTestSupport.open(TimuTikuSubPagerActivity.class,
                host -> TimuTikuSubPagerActivity.start(host, 5, "", "", "c1", "", "l1", 0, true, true));
        // Waiting on isDataLoaded rather than on a text ensures the "/0" read below comes after
        // loading, not before it.
        waitFor(activity::isDataLoaded);
        assertEquals("/0", ((TextView) activity.findViewById(R.id.title_total_num_textview)).getText().toString());
    }
}
