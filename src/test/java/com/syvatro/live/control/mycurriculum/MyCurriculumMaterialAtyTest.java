package com.syvatro.live.control.mycurriculum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.google.gson.JsonPrimitive;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.player.adapter.BaseListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Course materials: the first group's materials are listed and the course is marked read. */
@RunWith(RobolectricTestRunner.class)
public class MyCurriculumMaterialAtyTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = CoursesTestSupport.startServer();
        CoursesTestSupport.login("13800000001", "secret1");
    }

    private MyCurriculumMaterialAty open(String curriculumId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCurriculumMaterialAty.class);
        intent.putExtra("curriculumID", curriculumId);
        intent.putExtra("service_status", 1);
        return Robolectric.buildActivity(MyCurriculumMaterialAty.class, intent).setup().visible().get();
    }

    @Test
    public void listsTheFirstGroupsMaterialsAndMarksTheCourseRead() {
        MyCurriculumMaterialAty activity = open("c1");
        CoursesTestSupport.awaitRequest(server, "api/v1.1/material/list");

        assertEquals("0", server.last("api/v1.1/material/list").query.get("group_id"));
        assertTrue(server.data().getAsJsonObject("curriculum").getAsJsonArray("materials_read").contains(new JsonPrimitive("s1/c1")));
        RecyclerView list = activity.findViewById(R.id.curriculum_materials_rv);
        assertEquals(3, ((BaseListAdapter<?>) list.getAdapter()).getDataCount());
    }

    @Test
    public void aCourseTheStudentDoesNotHaveListsNothing() {
        MyCurriculumMaterialAty activity = open("c9");
        CoursesTestSupport.awaitRequest(server, "api/v1.1/material/group_title_list");

        RecyclerView list = activity.findViewById(R.id.curriculum_materials_rv);
        assertEquals(0, ((BaseListAdapter<?>) list.getAdapter()).getDataCount());
    }
}
