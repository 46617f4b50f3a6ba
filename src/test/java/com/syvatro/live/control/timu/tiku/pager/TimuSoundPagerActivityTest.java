package com.syvatro.live.control.timu.tiku.pager;

import static com.syvatro.live.control.live.timu.soundevaluation.OralResultSubmitterTest.engineWithRecording;
import static com.syvatro.live.control.live.timu.soundevaluation.OralResultSubmitterTest.result;
import static com.syvatro.live.control.timu.TimuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evdeto.wx.R;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.control.timu.TimuTestSupport;
import com.syvatro.live.control.timu.tiku.pager.done.TimuSoundDoneFragment;
import com.syvatro.live.domain.timu.OralVoiceDetailBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reviewing spoken results: the pager opens the lesson's spoken records at the asked page, and a
 * page shows the result json the app uploaded; a lesson without records shows the retry tips.
 */
@RunWith(RobolectricTestRunner.class)
public class TimuSoundPagerActivityTest {

    @Before
    public void setUp() {
        TimuTestSupport.loggedIn();
    }

    /**
     * position is zero-based: position 1 opens the second page, which the counter shows as 2.
     */
    private static TimuSoundPagerActivity open(String lessonId, int position) {
        return TimuTestSupport.open(TimuSoundPagerActivity.class,
                host -> TimuSoundPagerActivity.startPosition(host, 18, lessonId, position, true));
    }

    @Test
    public void recordsOpenAtTheAskedPage() {
        TimuSoundPagerActivity activity = open("l3", 1);
        TextView total = activity.findViewById(R.id.tv_total_num);
        // The total only changes once the records have loaded, so waiting on it is the load
        // signal; /2 means l3 has two records.
        waitFor(() -> "/2".contentEquals(total.getText()));
        assertEquals("/2", total.getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_current_num)).getText().toString());
        // On the last of two pages the next button is gone and only previous shows.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_next_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_previous_btn).getVisibility());
    }

    @Test
    public void anUploadedResultIsShownOnItsPage() throws Exception {
        // Spoken homework of l3: item 5021 of question 502 is scored 76.8, uploaded and committed.
        OralVoiceDetailBean item = new OralVoiceDetailBean("", 5);
        item.setQuestion_id(502);
        item.setQuestion_item_id(5021);
        List<String> committed = new ArrayList<>();
        // Uses the same helpers and item as SpokenResultSubmitterTest. Waiting for the commit
        // before opening the pager makes sure the record already exists when the pager loads.
        new SpokenResultSubmitter("l3", result("5021", 76.8), "5021", engineWithRecording("5021"),
                Collections.singletonList(item), new SpokenResultSubmitter.SubmitListener() {
            @Override public void onScoreResult(String requestId, int status, float overall, String parentRequestId) { }
            @Override public void onCommitted(String requestId) { committed.add(requestId); }
        }).submit();
        waitFor(() -> !committed.isEmpty());

        TimuSoundPagerActivity activity = open("l3", 1);
        // The page shows the result once it has read back the result json the app uploaded.
        waitFor(() -> done(activity) != null && done(activity).getView() != null
                && done(activity).getView().findViewById(R.id.success_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, done(activity).getView().findViewById(R.id.success_layout).getVisibility());
        // ... rendered through the sound template into its web view.
        BaseWebView page = (BaseWebView) ((ViewGroup) done(activity).getView().findViewById(R.id.scroll_content_layout)).getChildAt(0);
        String html = shadowOf((android.webkit.WebView) page.getView()).getLastLoadDataWithBaseURL().data;
        // The html holds the full 76.8 from the result json, although the committed score was 76.
        assertTrue(html, html.contains("76.8"));
    }

    /**
     * Returns the first TimuSoundDoneFragment attached, or null before the pager has added one;
     * the wait above null-checks it for that reason.
     */
    private static TimuSoundDoneFragment done(TimuSoundPagerActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TimuSoundDoneFragment) {
                return (TimuSoundDoneFragment) f;
            }
        }
        return null;
    }

    @Test
    public void lessonWithoutRecordsShowsRetryTips() {
        View tips = open("l1", 0).findViewById(R.id.common_tips_view);
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tips.getVisibility());
    }
}
