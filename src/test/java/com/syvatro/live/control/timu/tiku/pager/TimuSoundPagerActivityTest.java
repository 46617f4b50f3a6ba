package com.syvatro.live.control.timu.tiku.pager;

import static com.syvatro.live.control.timu.TimuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.live.control.timu.TimuTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reviewing spoken results: the pager opens the lesson's spoken records at the asked page; a
 * lesson without records shows the retry tips.
 */
@RunWith(RobolectricTestRunner.class)
public class TimuSoundPagerActivityTest {

    @Before
    public void setUp() {
        TimuTestSupport.loggedIn();
    }

    private static TimuSoundPagerActivity open(String lessonId, int position) {
        return TimuTestSupport.open(TimuSoundPagerActivity.class,
                host -> TimuSoundPagerActivity.startPosition(host, 18, lessonId, position, true));
    }

    @Test
    public void recordsOpenAtTheAskedPage() {
        TimuSoundPagerActivity activity = open("l3", 1);
        TextView total = activity.findViewById(R.id.tv_total_num);
        waitFor(() -> "/2".contentEquals(total.getText()));
        assertEquals("/2", total.getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_current_num)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_next_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_previous_btn).getVisibility());
    }

    @Test
    public void lessonWithoutRecordsShowsRetryTips() {
        View tips = open("l1", 0).findViewById(R.id.common_tips_view);
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tips.getVisibility());
    }
}
