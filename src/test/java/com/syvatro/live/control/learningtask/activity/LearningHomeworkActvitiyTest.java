package com.syvatro.live.control.learningtask.activity;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.learningtask.fragment.LearningCommListFragment;
import com.syvatro.live.domain.response.HomeworkResp;
import com.syvatro.live.player.adapter.BaseListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Cross-course homework: tab 0 lists undone homework of all courses, tab 1 the done ones. */
@RunWith(RobolectricTestRunner.class)
public class LearningHomeworkActvitiyTest {

    /**
     * Kept to await requests and to change the server's data before the screen opens.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = CoursesTestSupport.startServer();
        CoursesTestSupport.login("13800000001", "secret1");
    }

    /**
     * Reads the adapter of a fragment's refresh list; the fragment's view must already exist, or
     * getView returns null.
     */
    private static BaseListAdapter<?> adapterOf(Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.refresh_recycler_view);
        return (BaseListAdapter<?>) list.getAdapter();
    }

    @Test
    public void listsUndoneHomeworkAndFinishedHomeworkMovesToDone() {
        // Both entries are added before the screen opens, so the very first requests already see
        // l2 and l3 as done.
        server.data().getAsJsonObject("curriculum").getAsJsonArray("done_homework").add("s1/l2");
        server.data().getAsJsonObject("curriculum").getAsJsonArray("done_homework").add("s1/l3");
        LearningHomeworkActvitiy activity = Robolectric.buildActivity(LearningHomeworkActvitiy.class).setup().visible().get();
        CoursesTestSupport.awaitRequest(server, "after_class_exercise_undo_list");
        CoursesTestSupport.awaitRequest(server, "after_class_exercise_done_list");

        // Both start as null. The first matching fragment becomes undo and any later one becomes
        // done, so a third match would overwrite done.
        LearningCommListFragment undo = null;
        LearningCommListFragment done = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LearningCommListFragment) {
                if (undo == null) {
                    undo = (LearningCommListFragment) f;
                } else {
                    done = (LearningCommListFragment) f;
                }
            }
        }
        BaseListAdapter<?> undoAdapter = adapterOf(undo);
        // l1 stays undone, while l2 and l3 are done, with l2 listed first.
        assertEquals(1, undoAdapter.getDataCount());
        assertEquals("l1", ((HomeworkResp.LessonsBean) undoAdapter.getItem(0)).getId());
        BaseListAdapter<?> doneAdapter = adapterOf(done);
        assertEquals(2, doneAdapter.getDataCount());
        assertEquals("l2", ((HomeworkResp.LessonsBean) doneAdapter.getItem(0)).getId());
    }

    @Test
    public void loggedOutListsNothing() {
        // Overwriting the first user's token on the server means the session the app logged in
        // with no longer matches.
        server.data().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("token", "gone");
        LearningHomeworkActvitiy activity = Robolectric.buildActivity(LearningHomeworkActvitiy.class).setup().visible().get();
        // Only the undo request is awaited here; the loop then checks every list fragment it
        // finds.
        CoursesTestSupport.awaitRequest(server, "after_class_exercise_undo_list");

        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LearningCommListFragment) {
                assertEquals(0, adapterOf(f).getDataCount());
            }
        }
    }
}
