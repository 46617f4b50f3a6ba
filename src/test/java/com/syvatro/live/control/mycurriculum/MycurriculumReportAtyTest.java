/*
 * Tests the course study-report screen against a test server. Each test logs in student
 * 13800000001, opens the report activity for one course id and waits for the report request. It
 * then reads the adapter of the list inside the screen's first fragment. For c1 it expects one
 * lesson report for l1, whose URL is built on the server URL, plus a recorded
 * is_exit_no_read_learn_report request; for c9 it expects an empty list.
 */
package com.syvatro.live.control.mycurriculum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.domain.response.ReportListResp;
import com.syvatro.live.player.adapter.BaseListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** A course's study reports: the lessons with a report, and whether one is unread. */
@RunWith(RobolectricTestRunner.class)
public class MycurriculumReportAtyTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = CoursesTestSupport.startServer();
        CoursesTestSupport.login("13800000001", "secret1");
    }

    private BaseListAdapter<?> open(String curriculumId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MycurriculumReportAty.class);
        intent.putExtra("curriculumID", curriculumId);
        MycurriculumReportAty activity = Robolectric.buildActivity(MycurriculumReportAty.class, intent).setup().visible().get();
        // Wait for the report request before touching the adapter, or the counts below could be
        // read before the list is filled.
        CoursesTestSupport.awaitRequest(server, "api/v1.0/curriculum/my/report");
        // Index 0 relies on the report fragment being the only fragment, or at least the first
        // one, once setup() has run.
        Fragment reports = activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = reports.getView().findViewById(R.id.refresh_recycler_view);
        // The cast gives access to getDataCount and getItem, which the assertions read.
        return (BaseListAdapter<?>) list.getAdapter();
    }

    @Test
    public void listsTheLessonReportsOfTheCourse() {
        BaseListAdapter<?> adapter = open("c1");

        assertNotNull(server.last("is_exit_no_read_learn_report"));
        assertEquals(1, adapter.getDataCount());
        ReportListResp.LessonsBean report = (ReportListResp.LessonsBean) adapter.getItem(0);
        assertEquals("l1", report.getLesson_id());
        // The expected URL is built from server.url(), so it holds whatever address the server is
        // bound to.
        assertEquals(server.url() + "m/report/l1", report.getIn_class_report().getUrl());
    }

    @Test
    public void aCourseTheStudentDoesNotHaveListsNoReports() {
        BaseListAdapter<?> adapter = open("c9");

        // The student does not have c9, so the list stays empty rather than failing to load.
        assertEquals(0, adapter.getDataCount());
    }
}
