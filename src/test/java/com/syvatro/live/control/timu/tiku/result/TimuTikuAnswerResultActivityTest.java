package com.syvatro.live.control.timu.tiku.result;

import static com.syvatro.live.control.timu.TimuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.live.control.timu.TimuTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * The result of a submitted exercise set: how many of its questions the server marked right.
 */
@RunWith(RobolectricTestRunner.class)
public class TimuTikuAnswerResultActivityTest {

    @Test
    public void homeworkResultCountsTheRightAnswers() {
        StandInServer server = TimuTestSupport.loggedIn();
        TimuTestSupport.handedIn(server, "after/l1", "1001", "A", "1002", "B");

        TimuTikuAnswerResultActivity activity = TimuTestSupport.open(TimuTikuAnswerResultActivity.class, host -> TimuTikuAnswerResultActivity.start(host, 5, "", "l1"));
        TextView total = activity.findViewById(R.id.tv_total_question_num);
        // The text is empty until the content arrives, so a non-empty total means the load
        // finished.
        waitFor(() -> total.getText().length() > 0);
        assertNotNull(server.last("after_class_exercise/content"));
        // One right out of two questions.
        assertEquals("正确1题/共2题", total.getText().toString());
    }
}
