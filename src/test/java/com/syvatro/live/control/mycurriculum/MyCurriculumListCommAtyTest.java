/*
 * Opens the course task list with a presenter named in the intent, then checks which list request
 * it makes and how many rows it shows. The homework presenter requests the after-class exercises
 * and the pre-exercise presenter the before-class ones. Each gives two rows for course c1, while
 * course c9 gives none.
 */
package com.syvatro.live.control.mycurriculum;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.mycurriculum.presenter.CurriculumHomeworkPresenter;
import com.syvatro.live.control.mycurriculum.presenter.CurriculumPreExercisePresenter;
import com.syvatro.live.player.adapter.BaseListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** A course's task list with the presenter passed in: the homework of its lessons. */
@RunWith(RobolectricTestRunner.class)
public class MyCurriculumListCommAtyTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = CoursesTestSupport.startServer();
        CoursesTestSupport.login("13800000001", "secret1");
    }

    /**
     * The presenter is passed by class name in the className extra; the helper returns once the
     * server has a request on the given path, so rows are counted after the load.
     */
    private MyCurriculumListCommAty open(String curriculumId, Class<?> presenter, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCurriculumListCommAty.class);
        // The title extra is a string resource id and is the same for both presenters here.
        intent.putExtra("title", R.string.my_curriculum_task_homework);
        intent.putExtra("curriculumID", curriculumId);
        intent.putExtra("className", presenter.getName());
        MyCurriculumListCommAty activity = Robolectric.buildActivity(MyCurriculumListCommAty.class, intent).setup().visible().get();
        CoursesTestSupport.awaitRequest(server, path);
        return activity;
    }

    /**
     * Counts the data rows held by the list's adapter, read as a BaseListAdapter.
     */
    private static int rows(MyCurriculumListCommAty activity) {
        RecyclerView list = activity.findViewById(R.id.learning_rv);
        return ((BaseListAdapter<?>) list.getAdapter()).getDataCount();
    }

    @Test
    public void listsTheHomeworkOfTheCoursesLessons() {
        MyCurriculumListCommAty activity = open("c1", CurriculumHomeworkPresenter.class, "lesson/after_class_exercise/list");

        // The recorded request's curriculum_id shows the course id from the intent reached the
        // server.
        assertEquals("c1", server.last("lesson/after_class_exercise/list").query.get("curriculum_id"));
        assertEquals(2, rows(activity));
    }

    @Test
    public void aCourseTheStudentDoesNotHaveListsNothing() {
        // c9 is a course the logged-in student does not have, so the list stays empty.
        MyCurriculumListCommAty activity = open("c9", CurriculumHomeworkPresenter.class, "lesson/after_class_exercise/list");

        assertEquals(0, rows(activity));
    }

    @Test
    public void thePreExercisePresenterListsTheLessonsBeforeClassExercises() {
        MyCurriculumListCommAty activity = open("c1", CurriculumPreExercisePresenter.class, "lesson/before_class_exercise/list");

        assertEquals("c1", server.last("lesson/before_class_exercise/list").query.get("curriculum_id"));
        assertEquals(2, rows(activity));
    }
}
