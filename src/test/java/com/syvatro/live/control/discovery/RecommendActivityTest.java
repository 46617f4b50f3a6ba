/*
 * Launches RecommendActivity with the same two extras the discovery page supplies: ids of courses
 * already entered and a subject list. It checks that the entered ids are sent in the body of the
 * recommend request and that the 全部 page lists only what the server returns for them. It also
 * checks that recreating the activity keeps one page per subject plus 全部, without adding pages.
 */
package com.syvatro.live.control.discovery;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evdeto.wx.R;
import com.google.gson.JsonArray;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.domain.response.DiscoveryDetailResp;
import com.syvatro.live.player.adapter.BaseListAdapter;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/** Recommended courses: a 全部 page and one page per subject, without the courses already entered. */
@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = CoursesTestSupport.startServer();
    }

    @Test
    public void listsCoursesNotYetEnteredUnderAllSubjects() {
        ArrayList<String> entered = new ArrayList<>();
        entered.add("c1");
        // c1 is marked as entered, so the server is expected to leave it out of the single course
        // that comes back.
        Intent intent = withEnglishOnly(entered);
        RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class, intent).setup().visible().get();
        CoursesTestSupport.awaitRequest(server, "recommend/curriculum_list");

        // The entered ids travel in the JSON body as curriculum_id_list, not as query parameters.
        JsonArray sent = server.last("recommend/curriculum_list").json().getAsJsonArray("curriculum_id_list");
        assertEquals("c1", sent.get(0).getAsString());
        // The first fragment in the manager is taken to be the 全部 page.
        Fragment all = activity.getSupportFragmentManager().getFragments().get(0);
        // getView() is non-null here only because setup() and visible() ran the fragment through
        // view creation.
        RecyclerView list = all.getView().findViewById(R.id.recyclerView);
        BaseListAdapter<?> adapter = (BaseListAdapter<?>) list.getAdapter();
        assertEquals(1, adapter.getDataCount());
    }

    @Test
    public void afterARotationTheAllPageIsStillThereOnce() {
        Intent intent = withEnglishOnly(new ArrayList<>());
        // No server wait is needed: the test checks the page count, not the page content.
        ActivityController<RecommendActivity> controller = Robolectric.buildActivity(RecommendActivity.class, intent).setup();

        // Recreating the activity restores its fragments from saved state, and new pages are built
        // as well. A duplicated 全部 page would make the count 3.
        controller.recreate();
        ViewPager pager = controller.get().findViewById(R.id.recommend_curriculum_viewpager);
        // Two pages: 全部 plus English, the one subject in the intent.
        assertEquals(2, pager.getAdapter().getCount());
    }

    /** The launch intent, as the discovery page builds it, with English as the one subject. */
    private static Intent withEnglishOnly(ArrayList<String> entered) {
        // The subject beans go into the intent through putParcelableArrayListExtra, which is why
        // they must be Parcelable.
        ArrayList<DiscoveryDetailResp.RecommendCardBean.SubjectListBean> subjects = new ArrayList<>();
        DiscoveryDetailResp.RecommendCardBean.SubjectListBean english = new DiscoveryDetailResp.RecommendCardBean.SubjectListBean();
        // Code 22 and the name 英语 are the values this subject entry is built with; the test gives
        // them no other meaning.
        english.setCode(22);
        english.setZh_cn("英语");
        subjects.add(english);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class);
        // The two extra keys, curriculumList and subjectList, must match what RecommendActivity
        // reads, or it starts with empty lists.
        intent.putStringArrayListExtra("curriculumList", entered);
        intent.putParcelableArrayListExtra("subjectList", subjects);
        return intent;
    }
}
