/*
 * Logs a student in and opens the materials list for course c1 with service status 2. It taps the
 * first row and checks that DocumentViewActivity is started. It then builds that activity from the
 * same intent and waits for the page counter. The document must end with the content layout
 * visible and the counter reading 1/1, a single page.
 */
package com.syvatro.live.control.curriculum.detail.kczl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.mycurriculum.MyCurriculumMaterialAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** A PDF among a course's materials opens: tapped in the list, downloaded and shown page by page. */
@RunWith(RobolectricTestRunner.class)
public class DocumentViewActivityTest {

    @Test
    public void aPdfMaterialOpens() {
        StandInServer server = CoursesTestSupport.startServer();
        CoursesTestSupport.login("13800000001", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCurriculumMaterialAty.class);
        intent.putExtra("curriculumID", "c1");
        intent.putExtra("service_status", 2);
        MyCurriculumMaterialAty materials = Robolectric.buildActivity(MyCurriculumMaterialAty.class, intent).setup().visible().get();
        // The list arrives asynchronously; awaiting the request plus the extra idling lets the
        // adapter fill before the list is laid out.
        CoursesTestSupport.awaitRequest(server, "api/v1.1/material/list");

        RecyclerView list = materials.findViewById(R.id.curriculum_materials_rv);
        // Robolectric does not lay out this list by itself, so it is measured and laid out at 720
        // by 1280; without that, findViewHolderForAdapterPosition(0) has no holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(materials).getNextStartedActivity();
        assertEquals(DocumentViewActivity.class.getName(), started.getComponent().getClassName());

        // Reusing the started intent gives the document screen exactly the extras the list row put
        // in it.
        DocumentViewActivity document = Robolectric.buildActivity(DocumentViewActivity.class, started).setup().visible().get();
        TextView pageNumber = document.findViewById(R.id.page_current_num_textview);
        long end = System.currentTimeMillis() + 10_000;
        // The page counter stays empty until the document is shown, so it is polled in 10 ms steps
        // for up to 10 seconds.
        while (pageNumber.getText().length() == 0 && System.currentTimeMillis() < end) {
            CoursesTestSupport.idle(10);
        }
        assertEquals(View.VISIBLE, document.findViewById(R.id.content_layout).getVisibility());
        assertEquals("1/1", pageNumber.getText().toString());
    }
}
