/*
 * Opens the course materials screen with a course id and service status passed as intent extras.
 * Course c1 requests the list for group 0, shows three materials and records the course as read
 * for s1. With service status 2, tapping the third material opens the big-picture screen, which
 * loads the served picture. Course c9 lists nothing. A group without materials shows an empty tip
 * naming the group.
 */
package com.syvatro.live.control.mycurriculum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.others.BigPictureWithRemakActivity;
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

    /**
     * Started fresh for each test so a test can add served data and read back requests.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = CoursesTestSupport.startServer();
        CoursesTestSupport.login("13800000001", "secret1");
    }

    private MyCurriculumMaterialAty open(String curriculumId) {
        // Uses service status 1 when a test gives none.
        return open(curriculumId, 1);
    }

    private MyCurriculumMaterialAty open(String curriculumId, int serviceStatus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCurriculumMaterialAty.class);
        intent.putExtra("curriculumID", curriculumId);
        intent.putExtra("service_status", serviceStatus);
        return Robolectric.buildActivity(MyCurriculumMaterialAty.class, intent).setup().visible().get();
    }

    @Test
    public void listsTheFirstGroupsMaterialsAndMarksTheCourseRead() {
        MyCurriculumMaterialAty activity = open("c1");
        CoursesTestSupport.awaitRequest(server, "api/v1.1/material/list");

        // Group id 0 is the group whose materials are requested first.
        assertEquals("0", server.last("api/v1.1/material/list").query.get("group_id"));
        // The server records reads as student/course pairs, here s1/c1.
        assertTrue(server.data().getAsJsonObject("curriculum").getAsJsonArray("materials_read").contains(new JsonPrimitive("s1/c1")));
        RecyclerView list = activity.findViewById(R.id.curriculum_materials_rv);
        assertEquals(3, ((BaseListAdapter<?>) list.getAdapter()).getDataCount());
    }

    @Test
    public void aPictureMaterialOpensItsServedPicture() {
        // Service status 2: the materials may be opened (1 and 3 only offer signing up).
        MyCurriculumMaterialAty activity = open("c1", 2);
        CoursesTestSupport.awaitRequest(server, "api/v1.1/material/list");
        RecyclerView list = activity.findViewById(R.id.curriculum_materials_rv);
        // Scrolling to position 2 and laying the list out at a fixed 720 by 1280 makes
        // RecyclerView bind that row, so its view holder exists to be clicked.
        list.scrollToPosition(2);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        // The third material, 课后练习, is a picture (files/materials/3.png).
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigPictureWithRemakActivity.class.getName(), next.getComponent().getClassName());
        BigPictureWithRemakActivity picture = Robolectric.buildActivity(BigPictureWithRemakActivity.class, next).setup().visible().get();
        // Polls for up to 20 seconds until the picture either loads, shown by the title bar's
        // right image, or fails, shown by the failure view.
        long end = System.currentTimeMillis() + 20_000;
        while (picture.getTitleBar().getRightImage().getVisibility() != View.VISIBLE
                && picture.findViewById(R.id.load_failed_view).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            CoursesTestSupport.idle(20);
        }
        // Together these two checks tell a successful load apart from a failed one or a timeout.
        assertEquals(View.GONE, picture.findViewById(R.id.load_failed_view).getVisibility());
        assertEquals(View.VISIBLE, picture.getTitleBar().getRightImage().getVisibility());
        assertNotNull(server.last("files/materials/3.png"));
    }

    @Test
    public void aCourseTheStudentDoesNotHaveListsNothing() {
        MyCurriculumMaterialAty activity = open("c9");
        // For c9 the wait is on the group title list request rather than the material list.
        CoursesTestSupport.awaitRequest(server, "api/v1.1/material/group_title_list");

        RecyclerView list = activity.findViewById(R.id.curriculum_materials_rv);
        assertEquals(0, ((BaseListAdapter<?>) list.getAdapter()).getDataCount());
    }

    @Test
    public void aGroupWithoutMaterialsShowsTheEmptyTip() {
        // Group g3, named 讲义, is added to course c2 without any materials, so its list comes back
        // empty.
        JsonObject group = new JsonObject();
        group.addProperty("id", "g3");
        group.addProperty("curriculum_id", "c2");
        group.addProperty("name", "讲义");
        server.data().getAsJsonObject("curriculum").getAsJsonArray("material_groups").add(group);
        MyCurriculumMaterialAty activity = open("c2");
        CoursesTestSupport.awaitRequest(server, "api/v1.1/material/list");
        // Idling after the request lets the empty result reach the adapter before the list is laid
        // out.
        CoursesTestSupport.idle(10);
        RecyclerView list = activity.findViewById(R.id.curriculum_materials_rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        // The empty view is looked up inside the laid-out RecyclerView.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_content_view).getVisibility());
        // The tip is the material_not_upload string formatted with the group name.
        assertEquals(activity.getString(R.string.material_not_upload, "讲义"),
                ((android.widget.TextView) list.findViewById(R.id.empty_content_tip_tv)).getText().toString());
    }
}
