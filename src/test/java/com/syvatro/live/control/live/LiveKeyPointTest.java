package com.syvatro.live.control.live;

import static com.syvatro.live.control.live.LiveRoomTestSupport.idle;
import static com.syvatro.live.control.live.LiveRoomTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Key points: the list of the lesson's key points opens from the room, and one is deleted. */
@RunWith(RobolectricTestRunner.class)
public class LiveKeyPointTest {

    /**
     * Kept as a field so hasFocus can read the server's stored data after the delete.
     */
    private StandInServer server;
    private LiveActivity activity;

    @Before
    public void setUp() {
        server = LiveRoomTestSupport.startWithIm();
        activity = LiveRoomTestSupport.enterRoom(server, "l1");
    }

    @Test
    public void theListShowsTheLessonsKeyPointsAndOneIsDeleted() {
        activity.showKeyPointList();
        // The list loads asynchronously, so waitFor pumps the main looper until the page total
        // reads "2"; only then is the first point's name checked.
        waitFor(() -> "2".equals(text(R.id.page_total_num_textview)));
        assertEquals("负数加法", text(R.id.key_point_name_textview));

        activity.findViewById(R.id.key_point_delete_imageview).performClick();
        // Runs the click's queued work, so the confirmation dialog exists before ShadowDialog is
        // asked for it.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The button is found by its label rather than by an id, searching from the dialog
        // window's decor view.
        View delete = find(dialog.getWindow().getDecorView(), "删除");
        delete.performClick();

        // Waits first for the server to drop f1 from its data, then for the counter to fall from 2
        // to 1.
        waitFor(() -> !hasFocus("f1"));
        waitFor(() -> "1".equals(text(R.id.page_total_num_textview)));
    }

    /**
     * Scans the server's curriculum.focus array and returns true on the first focus_id equal to
     * the given one; false when none matches, including for an empty array.
     */
    private boolean hasFocus(String focusId) {
        for (JsonElement e : server.data().getAsJsonObject("curriculum").getAsJsonArray("focus")) {
            if (e.getAsJsonObject().get("focus_id").getAsString().equals(focusId)) {
                return true;
            }
        }
        return false;
    }

    private String text(int id) {
        View view = activity.findViewById(id);
        // Null when the id is absent or the view is not a TextView, so the equals checks in
        // waitFor stay false instead of throwing.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /**
     * Depth-first search, parent before children, returning the first TextView whose text equals
     * the label. contentEquals compares any CharSequence, so styled text matches too. Returns null
     * when nothing matches.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
