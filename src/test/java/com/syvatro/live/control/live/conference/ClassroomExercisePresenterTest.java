package com.syvatro.live.control.live.conference;

import static com.syvatro.live.control.live.LiveRoomTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvatro.live.control.live.LiveRoomTestSupport;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.response.SubmitResultResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import server.StandInServer;

/**
 * Entrance diagnostic in the live room: the lesson's diagnostic round is loaded open, answered and
 * marked; a lesson without a diagnostic reports the error to the view.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomExercisePresenterTest {

    private StandInServer server;
    /**
     * A fresh Rounds for each test instance; the three lists below are its own fields, so
     * assertions read what the callbacks appended.
     */
    private final ExercisePresenterTest.Rounds view = new ExercisePresenterTest.Rounds();
    private final List<CurriculumTimuBean> rounds = view.rounds;
    private final List<SubmitResultResp> results = view.results;
    private final List<Integer> errors = view.errors;

    @Before
    public void setUp() {
        server = LiveRoomTestSupport.startLoggedIn();
    }

    @Test
    public void diagnosticIsLoadedAnsweredAndMarked() {
        ClassroomExercisePresenter presenter = new ClassroomExercisePresenter();
        presenter.setViewRef(view);
        presenter.loadCurriculumTimu("l1");
        // The presenter delivers asynchronously; waitFor pumps the looper until the view has
        // received a round.
        waitFor(() -> !rounds.isEmpty());
        assertTrue(rounds.get(0).getCountdown() > 0);
        assertEquals(1001, rounds.get(0).getTiku_title_list().get(0).getTitle_id());

        // answers builds a commit for lesson l1 with title 1001 answered "A"; that one right
        // answer gives right_count 1.
        presenter.submitEnteringExercise(ExercisePresenterTest.answers("1001", "A"));
        waitFor(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getRight_count());
        // server.last gives the most recent request to the submit path, whose JSON body must carry
        // the lesson id that the commit set.
        assertEquals("l1", server.last("before_class_exercise/rex/submit").json().get("lesson_id").getAsString());
    }

    @Test
    public void lessonWithoutDiagnosticReportsError() {
        ClassroomExercisePresenter presenter = new ClassroomExercisePresenter();
        presenter.setViewRef(view);
        presenter.loadCurriculumTimu("l3");
        waitFor(() -> !errors.isEmpty());
        // The code arrives through showCurriculumError, and rounds stays empty, so no partial
        // round reached the view.
        assertEquals(Integer.valueOf(404), errors.get(0));
        assertTrue(rounds.isEmpty());
    }
}
