/*
 * Runs the wrong-question screens on CoursesTestSupport's server, logging in through
 * PlaybackTestSupport when a test needs it. The list test waits for the subject pager, then forces
 * a measure and layout of the course RecyclerView on every poll, because rows appear only after a
 * layout pass. The PDF test builds the export screen from the Intent its start method sends, moves
 * the main looper 5 seconds ahead and waits for the page counter. The last test opens the book
 * without logging in and checks that no subjects appear.
 */
package com.syvatro.live.control.wrongquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evdeto.wx.R;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.demand.PlaybackTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.StandInServer;

/**
 * The wrong-question book, from its screen: subjects become tabs, each tab lists the courses with
 * the student's wrong questions, counted by the stand-in server from what the student got wrong.
 */
@RunWith(RobolectricTestRunner.class)
public class WrongQuestionsAtyTest {

    private StandInServer server;

    @Before
    public void setUp() {
        // A fresh server for each test; login is added inside each test, so the no-login test can
        // leave it out.
        server = CoursesTestSupport.startServer();
    }

    @Test
    public void subjectTabListsCoursesWithWrongQuestionCounts() throws Exception {
        PlaybackTestSupport.loggedIn();
        // setup() takes the activity through its lifecycle to resumed, so its views exist before
        // they are looked up.
        WrongQuestionsAty activity = Robolectric.buildActivity(WrongQuestionsAty.class).setup().visible().get();
        final ViewPager pager = activity.findViewById(R.id.wrong_question_list_vp);
        PlaybackTestSupport.waitFor(() -> pager.getAdapter() != null);
        // One page, matching the single subject, math, that the course-list request below asks
        // for.
        assertEquals(1, pager.getAdapter().getCount());

        final RecyclerView list = activity.findViewById(R.id.wrong_questions_rv);
        assertNotNull(list);
        PlaybackTestSupport.waitFor(() -> {
            // Exact specs of 720 by 1280 give the list a size and layout places its rows. Both are
            // repeated on each poll because the adapter may be filled later.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 1280);
            return list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.wrong_questions_title) != null;
        });
        View row = list.getChildAt(0);
        assertEquals("Algebra basics", ((TextView) row.findViewById(R.id.wrong_questions_title)).getText().toString());
        // The subtitle and understand fields each show their label followed by a count of 1 for
        // this course.
        assertEquals("未掌握 1", ((TextView) row.findViewById(R.id.wrong_questions_subtitle)).getText().toString());
        assertEquals("已掌握 1", ((TextView) row.findViewById(R.id.wrong_questions_understand)).getText().toString());
        // The course list was requested with subject=math, the subject of the one tab.
        assertEquals("math", server.last("wrong_question/curriculum/list").param("subject"));
    }

    @Test
    public void theExportedPdfOpensWithAPagePerWrongQuestion() throws Exception {
        PlaybackTestSupport.loggedIn();
        // host is only the activity to start from; the start call's Intent is taken from its
        // shadow below.
        Activity host = PlaybackTestSupport.host();
        // As the course's wrong questions screen exports all of them (s1 has two in c1).
        WrongQuestionPdfAty.start(host, "Algebra basics", "c1", 0, 2);
        // Building from the Intent that start produced gives the screen the same extras a real
        // start would.
        WrongQuestionPdfAty activity = Robolectric.buildActivity(WrongQuestionPdfAty.class,
                shadowOf(host).getNextStartedActivity()).setup().visible().get();
        // Waits for the export request before moving time on, so the later check for the export is
        // already scheduled.
        PlaybackTestSupport.waitFor(() -> server.last("wrong_question/convert_pdf") != null);
        // The export is asked about again after 5 s, and is done by then.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        TextView page = activity.findViewById(R.id.wrong_pdf_page_current_num_tv);
        // The counter shows current page over total: 1/2 for the two wrong questions s1 has in c1.
        PlaybackTestSupport.waitFor(() -> "1/2".contentEquals(page.getText()));
        assertEquals("1/2", page.getText().toString());
    }

    @Test
    public void withoutLoginTheBookShowsNoSubjects() throws Exception {
        WrongQuestionsAty activity = Robolectric.buildActivity(WrongQuestionsAty.class).setup().visible().get();
        PlaybackTestSupport.waitFor(() -> server.last("wrong_question/subject/list") != null);
        // Lets the handling of the reply finish on the main thread before the pager is read.
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.wrong_question_list_vp);
        // No subjects came back, so no adapter was ever set on the pager.
        assertNull(pager.getAdapter());
        // The subject request went out with an authorization header that is either absent or
        // empty.
        assertTrue(server.last("wrong_question/subject/list").header("authorization") == null
                || server.last("wrong_question/subject/list").header("authorization").isEmpty());
    }
}
