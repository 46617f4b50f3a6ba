/*
 * Opens the in-class spoken guide for lesson l3 with type 18, then checks that it fetched the
 * after-class spoken record and lists it, with the retry tips hidden.
 */
package com.syvatro.live.control.timu.tiku.pager;

import static com.syvatro.live.control.timu.TimuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.syvatro.live.control.timu.TimuTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * The in-class spoken questions of a lesson: the student's record from the stand-in, a rating
 * row over the lesson's two questions.
 */
@RunWith(RobolectricTestRunner.class)
public class TimuSpokenGuideInClassActivityTest {

    @Test
    public void listsTheLessonsSpokenRecord() {
        StandInServer server = TimuTestSupport.loggedIn();
        TimuSpokenGuideInClassActivity activity = TimuTestSupport.open(TimuSpokenGuideInClassActivity.class,
                host -> TimuSpokenGuideInClassActivity.start(host, 18, "l3", "Sounds of letters", 1, true));
        RecyclerView list = activity.findViewById(R.id.spoken_in_class_guide_rv);
        // The list becomes visible only after the record has loaded, so visibility is the wait
        // condition.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertNotNull(server.last("after-class-spoken/record"));
        // Three rows: row 0 has view type 1, the rating row, above the lesson's two questions.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(0));
        // Hidden tips confirm the load counted as a success.
        assertEquals(View.GONE, activity.findViewById(R.id.common_tips_view).getVisibility());
    }
}
