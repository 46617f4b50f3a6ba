package com.syvatro.live.control.timu.tiku.pager;

import static com.syvatro.live.control.timu.TimuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.google.gson.JsonObject;
import com.syvatro.live.control.timu.TimuTestSupport;
import com.syvatro.live.domain.timu.SpokenTimuBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * Spoken homework: the guide lists the lesson's spoken questions from the stand-in and its start
 * button opens the doing screen at the first question the student has not finished; a lesson
 * without spoken questions shows the retry tips.
 */
@RunWith(RobolectricTestRunner.class)
public class TimuSpokenGuideActivityTest {

    private static TimuSpokenGuideActivity open(String lessonId) {
        return TimuTestSupport.open(TimuSpokenGuideActivity.class,
                host -> TimuSpokenGuideActivity.start(host, 18, lessonId, "Sounds of letters", 1, false));
    }

    @Test
    public void listsQuestionsAndStartsAtFirstUnfinished() {
        // Both items of question 501 are in already, so the doing screen opens at question 502.
        StandInServer server = TimuTestSupport.loggedIn();
        JsonObject items = new JsonObject();
        for (String item : new String[]{"5011", "5012"}) {
            JsonObject kept = new JsonObject();
            kept.addProperty("question_id", 501);
            kept.addProperty("question_item_id", Long.parseLong(item));
            kept.addProperty("score", 80);
            items.add(item, kept);
        }
        TimuTestSupport.state(server, "spoken/l3").add("items", items);

        TimuSpokenGuideActivity activity = open("l3");
        RecyclerView list = activity.findViewById(R.id.spoken_guide_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        View start = activity.findViewById(R.id.spoken_guide_submit_tv);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Intent doing = TimuTestSupport.started(TimuSpokenDoingActivity.class);
        assertEquals("l3", doing.getStringExtra("lesson_id"));
        assertEquals(1, doing.getIntExtra("position", -1));
        SpokenTimuBean bean = doing.getParcelableExtra("spoken_data");
        assertEquals(502, bean.getQuestion_list().get(1).getQuestion_id());
    }

    @Test
    public void lessonWithoutSpokenQuestionsShowsRetryTips() {
        TimuTestSupport.loggedIn();
        TimuSpokenGuideActivity activity = open("l1");
        View tips = activity.findViewById(R.id.common_tips_view);
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.spoken_guide_submit_tv).getVisibility());
    }
}
