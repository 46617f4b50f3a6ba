package com.syvatro.live.control.learningtask.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.google.gson.JsonArray;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.learningtask.fragment.LearningExamListFragment;
import com.syvatro.live.domain.response.ExamineResp;
import com.syvatro.live.player.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Cross-course stage exams: tab 0 the exams not yet taken, tab 1 those taken. */
@RunWith(RobolectricTestRunner.class)
public class LearningExamineActvitiyTest {

    /**
     * Kept to await requests and to edit the server's data before a screen opens.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = CoursesTestSupport.startServer();
        CoursesTestSupport.login("13800000001", "secret1");
    }

    /**
     * Returns the adapters in fragment-manager order, which the tests treat as tab order: index 0
     * undone, index 1 done.
     */
    private List<BaseListAdapter<?>> openTabs() {
        LearningExamineActvitiy activity = Robolectric.buildActivity(LearningExamineActvitiy.class).setup().visible().get();
        // Both requests are awaited so that each adapter holds server data before anything is
        // counted.
        CoursesTestSupport.awaitRequest(server, "lesson/my/exam_undo_list");
        CoursesTestSupport.awaitRequest(server, "lesson/my/exam_done_list");
        List<BaseListAdapter<?>> tabs = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LearningExamListFragment) {
                RecyclerView list = f.getView().findViewById(R.id.refresh_recycler_view);
                tabs.add((BaseListAdapter<?>) list.getAdapter());
            }
        }
        return tabs;
    }

    @Test
    public void anExamNotTakenIsListedUnderUndone() {
        List<BaseListAdapter<?>> tabs = openTabs();

        // With nothing marked done, the seeded exam e1 is the only undone exam and the done tab is
        // empty.
        assertEquals(1, tabs.get(0).getDataCount());
        assertEquals("e1", ((ExamineResp.ExamListBean) tabs.get(0).getItem(0)).getExam_id());
        assertEquals(0, tabs.get(1).getDataCount());
    }

    @Test
    public void withNoExamTakenTheDoneTabShowsItsEmptyTip() {
        BaseListAdapter<?> done = openTabs().get(1);

        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // The done list has no data, yet position 0 is still bound: the test expects that row to
        // be the empty view with the done-specific tip.
        RecyclerView.ViewHolder holder = done.createViewHolder(parent, done.getItemViewType(0));
        done.bindViewHolder(holder, 0);
        TextView tip = holder.itemView.findViewById(R.id.empty_content_tip_tv);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.empty_content_view).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.learningtask_examine_done_empty), tip.getText().toString());
    }

    @Test
    public void aTakenExamMovesToDone() {
        JsonArray done = new JsonArray();
        done.add("e1");
        // Listing e1 under s1 in done_exams before the screen opens means both list requests
        // already see it as taken.
        server.data().getAsJsonObject("curriculum").getAsJsonObject("done_exams").add("s1", done);
        List<BaseListAdapter<?>> tabs = openTabs();

        // e1 leaves the undone tab and becomes the only entry in the done tab.
        assertEquals(0, tabs.get(0).getDataCount());
        assertEquals(1, tabs.get(1).getDataCount());
    }
}
