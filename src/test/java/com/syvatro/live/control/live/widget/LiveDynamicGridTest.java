/*
 * Drives a LiveDynamicGrid through updateItem counts, lays it out at a fixed 1000 by 200 so its
 * inner RecyclerView creates child views, and records through the Host class which entry point a
 * tap opens.
 */
package com.syvatro.live.control.live.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syvatro.live.control.live.ui.LiveViewAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.widget.MediaController;

/** The room's unread entries (teacher chat, exercises): a count shows an entry, zero removes it, a tap opens it. */
@RunWith(RobolectricTestRunner.class)
public class LiveDynamicGridTest {

    /**
     * Names of the host methods that were called, in call order.
     */
    private final List<String> opened = new ArrayList<>();

    @Test
    public void countsShowAndRemoveEntriesAndATapOpensIt() {
        LiveDynamicGrid grid = new LiveDynamicGrid(RuntimeEnvironment.getApplication(), null);
        grid.bindItems(new Host());
        // The grid's first child is taken to be the RecyclerView that holds the entries.
        RecyclerView list = (RecyclerView) grid.getChildAt(0);

        grid.updateItem(LiveDynamicType.TEACHER, 3);
        grid.updateItem(LiveDynamicType.EXERCISE, 120);
        // A second count for TEACHER updates its entry in place: two entries remain and the badge
        // reads 5, not 3.
        grid.updateItem(LiveDynamicType.TEACHER, 5);
        // Without measure and layout the RecyclerView creates no child views, and getChildAt would
        // return null.
        layout(grid);
        assertEquals(2, list.getAdapter().getItemCount());
        RedDotMsgImageView teacher = (RedDotMsgImageView) list.getChildAt(0);
        assertEquals("5", teacher.getMsgCountText().getText().toString());
        // 120 is above what the badge shows, so it reads 99+.
        assertEquals("99+", ((RedDotMsgImageView) list.getChildAt(1)).getMsgCountText().getText().toString());

        teacher.performClick();
        assertEquals("teacher", opened.get(0));

        // A zero count removes the entry; the adapter count drops from 2 to 1 with no new layout.
        grid.updateItem(LiveDynamicType.TEACHER, 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * EXACTLY specs force a 1000 by 200 size whatever the children ask for.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 200);
    }

    /**
     * Only the opening methods record a name; the other members return false or null.
     */
    private class Host implements ChatWidgetHost {
        @Override public void inputMsg() { }
        @Override public void showKeyPointList() { }
        @Override public void showEntering() { opened.add("entering"); }
        @Override public void showExercise() { opened.add("exercise"); }
        @Override public void showHomework() { opened.add("homework"); }
        @Override public void showChatToTeacher() { opened.add("teacher"); }
        @Override public boolean isBarShowing() { return false; }
        @Override public MediaController getLiveMediaController() { return null; }
        @Override public LiveViewAnimator getLiveRoomAnimManager() { return null; }
    }
}
