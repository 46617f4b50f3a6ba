package com.syvatro.live.control.learningtask.activity;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.learningtask.fragment.LearningCommListFragment;
import com.syvatro.live.domain.response.CurriculumReportResp;
import com.syvatro.live.player.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Cross-course reports: the lesson reports of every course the student has. */
@RunWith(RobolectricTestRunner.class)
public class LearningReportActvitiyTest {

    /**
     * Kept so the test can await the report request on it.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = CoursesTestSupport.startServer();
        CoursesTestSupport.login("13800000001", "secret1");
    }

    @Test
    public void listsTheReportsOfAllCourses() {
        LearningReportActvitiy activity = Robolectric.buildActivity(LearningReportActvitiy.class).setup().visible().get();
        // The assertions follow straight after this wait, so they rely on the reply being applied
        // by the time the request is recorded.
        CoursesTestSupport.awaitRequest(server, "api/v1.0/curriculum/my/report/all");

        // Collects adapters the same way as the other cross-course screens; here only one tab is
        // expected.
        List<BaseListAdapter<?>> tabs = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LearningCommListFragment) {
                RecyclerView list = f.getView().findViewById(R.id.refresh_recycler_view);
                tabs.add((BaseListAdapter<?>) list.getAdapter());
            }
        }
        assertEquals(1, tabs.size());
        // Two reports are gathered across the student's courses, and l1 comes first.
        assertEquals(2, tabs.get(0).getDataCount());
        assertEquals("l1", ((CurriculumReportResp.LessonsBean) tabs.get(0).getItem(0)).getLesson_id());
    }
}
