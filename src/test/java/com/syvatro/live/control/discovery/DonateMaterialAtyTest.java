/*
 * Logs a user in and opens DonateMaterialAty against the test server. It checks that the
 * group-name request carries the user's grade code and that the tabs and list follow the server's
 * donate groups. The second case moves the only matching group to another grade, and the screen
 * then builds no tabs at all.
 */
package com.syvatro.live.control.discovery;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.google.android.material.tabs.TabLayout;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.player.adapter.BaseListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** Donated materials of the student's grade: one tab per group plus 全部, and their files. */
@RunWith(RobolectricTestRunner.class)
public class DonateMaterialAtyTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // Each test gets a freshly started server, so data edited in one test does not carry over
        // to the next.
        server = CoursesTestSupport.startServer();
    }

    @Test
    public void listsTheGroupsAndMaterialsOfTheStudentsGrade() {
        CoursesTestSupport.login("13800000001", "secret1");
        DonateMaterialAty activity = Robolectric.buildActivity(DonateMaterialAty.class).setup().visible().get();
        // Waiting for the list request means the group request and its answer have already been
        // handled.
        CoursesTestSupport.awaitRequest(server, "donate_material/list");

        assertEquals("7", server.last("donate_material/material_group_name").query.get("grade_code"));
        // Two tabs: one for the single group of grade 7 plus the 全部 tab.
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.material_tab_layout)).getTabCount());
        RecyclerView list = activity.findViewById(R.id.materials_rv);
        assertEquals(2, ((BaseListAdapter<?>) list.getAdapter()).getDataCount());
    }

    @Test
    public void aGradeWithoutMaterialsShowsNoTabs() {
        // Moving the first donate group to grade 9 leaves the user's grade 7 with no group.
        server.data().getAsJsonObject("curriculum").getAsJsonArray("donate_groups").get(0)
                .getAsJsonObject().addProperty("grade_code", "9");
        CoursesTestSupport.login("13800000001", "secret1");
        DonateMaterialAty activity = Robolectric.buildActivity(DonateMaterialAty.class).setup().visible().get();
        // Only the group-name answer matters here, so the wait stops at that request.
        CoursesTestSupport.awaitRequest(server, "donate_material/material_group_name");

        // Zero, not one: with no groups, even the 全部 tab is left out.
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.material_tab_layout)).getTabCount());
    }
}
