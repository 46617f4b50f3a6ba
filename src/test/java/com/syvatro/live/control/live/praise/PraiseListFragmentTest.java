/*
 * Adds PraiseListFragment to a bare FragmentActivity, its first argument choosing the lesson
 * ranking (true) or the course ranking (false) for course c1, lesson l1 and class k1. The podium
 * is the list's header view, read through text(). Results load later, so each test polls until the
 * expected first-place name appears and then reads the other podium fields.
 */
package com.syvatro.live.control.live.praise;

import static com.syvatro.live.control.live.LiveRoomTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evdeto.wx.R;
import com.syvatro.live.control.live.LiveRoomTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The points ranking of the lesson and of the course, from the stand-in server's points. */
@RunWith(RobolectricTestRunner.class)
public class PraiseListFragmentTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        LiveRoomTestSupport.startLoggedIn();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void theLessonRankingPutsTheMostPointsFirst() {
        PraiseListFragment fragment = PraiseListFragment.newInstance(true, "c1", "l1", "k1");
        // commitNow attaches the fragment and creates its view before the next line, so text() can
        // search it at once.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // text() yields "" until the ranking has loaded, so the wait ends only once Chen Mo holds
        // first place.
        waitFor(() -> "Chen Mo".contentEquals(text(fragment, R.id.praise_first_place_name)));
        // In lesson l1, first place has 8 points, with Lin Xiao second and Lin Yu third.
        assertEquals("8", text(fragment, R.id.praise_first_crystal_num_tv).toString());
        assertEquals("Lin Xiao", text(fragment, R.id.praise_second_place_name).toString());
        assertEquals("Lin Yu", text(fragment, R.id.praise_third_place_name).toString());
    }

    @Test
    public void theCourseRankingAddsUpEveryLessonOfTheCourse() {
        PraiseListFragment fragment = PraiseListFragment.newInstance(false, "c1", "l1", "k1");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        waitFor(() -> "Lin Xiao".contentEquals(text(fragment, R.id.praise_first_place_name)));
        // Over the whole course, Lin Xiao leads with 11 points.
        assertEquals("11", text(fragment, R.id.praise_first_crystal_num_tv).toString());
    }

    /** A text of the podium, the list's header. */
    private static CharSequence text(PraiseListFragment fragment, int id) {
        // Each step can still be missing while loading: no fragment view, no list, an adapter
        // without a header wrapper, or no header yet; each of these gives "".
        ListView list = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.praise_list_view);
        if (list == null || !(list.getAdapter() instanceof HeaderViewListAdapter)
                || ((HeaderViewListAdapter) list.getAdapter()).getHeadersCount() == 0) {
            return "";
        }
        // With at least one header, position 0 of a HeaderViewListAdapter is the first header view
        // itself, so the podium's TextViews are looked up inside it.
        TextView view = list.getAdapter().getView(0, null, list).findViewById(id);
        return view == null ? "" : view.getText();
    }
}
