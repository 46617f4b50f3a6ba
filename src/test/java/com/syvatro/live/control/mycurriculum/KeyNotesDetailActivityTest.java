package com.syvatro.live.control.mycurriculum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.widget.EditText;

import com.evdeto.wx.R;
import com.google.gson.JsonElement;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.control.curriculum.CoursesTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** A lesson's own key notes: listed from the server, deleted there on confirm. */
@RunWith(RobolectricTestRunner.class)
public class KeyNotesDetailActivityTest {

    /**
     * The logged-in server from setUp; its data is read back to check what the app changed.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = AccountTestSupport.loggedIn();
    }

    private KeyNotesDetailActivity open() {
        KeyNotesDetailActivity activity = AccountTestSupport.open(KeyNotesDetailActivity.class,
                AccountTestSupport.intent(KeyNotesDetailActivity.class).putExtra("lessonID", "l1").putExtra("curriculum_id", "c1"));
        // Returns only after the notes have loaded, so each test starts from a filled list.
        AccountTestSupport.await(() -> activity.adapter.getDataCount() > 0);
        return activity;
    }

    private int notesOnServer() {
        int count = 0;
        // Counts focus entries whose student_id is s1; an entry without that field counts as an
        // empty id and is skipped.
        for (JsonElement e : server.data().getAsJsonObject("curriculum").getAsJsonArray("focus")) {
            if ("s1".equals(e.getAsJsonObject().has("student_id") ? e.getAsJsonObject().get("student_id").getAsString() : "")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void listsTheNotesAndDeletesTheSelectedOne() {
        KeyNotesDetailActivity activity = open();
        assertEquals(2, activity.adapter.getDataCount());

        activity.adapter.getItem(0).setSelect(true);
        activity.selectedIds.clear();
        // selectedIds is refilled from the adapter's selected focus ids, so it holds only the one
        // note just marked before the confirm runs.
        activity.selectedIds.addAll(activity.adapter.getSelectedFocusIds());
        // The listener's click is called directly with a throwaway dialog, skipping the
        // confirmation UI.
        new DeleteConfirmListener(activity, true, 0).onClick(new Dialog(activity));
        AccountTestSupport.await(() -> activity.adapter.getDataCount() == 1);

        assertEquals(1, notesOnServer());
        assertEquals(1, activity.adapter.getDataCount());
        // With the first note deleted, f2 moves to position 0.
        assertEquals("f2", activity.adapter.getItem(0).getFocusId());
    }

    @Test
    public void deleteWithNothingSelectedSendsNothing() {
        KeyNotesDetailActivity activity = open();
        activity.findViewById(R.id.bottom_right_cl).performClick();
        CoursesTestSupport.idle(100);

        // Null means no batch-remove request was recorded for the empty selection.
        assertNull(server.last("api/v1.1/lesson/focus/batchremove"));
        assertEquals(2, notesOnServer());
    }

    @Test
    public void renamingANoteSavesTheNewTitle() {
        KeyNotesDetailActivity activity = open();
        // editTitle opens the rename dialog for note f1 at position 0; idling lets it show before
        // its field is filled.
        activity.editTitle("f1", "负数加法", 0);
        CoursesTestSupport.idle(10);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_title)).setText("负数相加");
        AccountTestSupport.tapInDialog("确定");
        AccountTestSupport.await(() -> "负数相加".equals(activity.adapter.getItem(0).getFocusTitle()));

        // The first served focus entry is the renamed note.
        assertEquals("负数相加", server.data().getAsJsonObject("curriculum").getAsJsonArray("focus")
                .get(0).getAsJsonObject().get("title").getAsString());
        assertEquals("负数相加", activity.adapter.getItem(0).getFocusTitle());
    }
}
