package com.syvatro.live.control.live.conference;

import static com.syvatro.live.control.live.LiveRoomTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.control.live.LiveRoomTestSupport;
import com.syvatro.live.domain.exercise.CommitEntity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.response.SubmitResultResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer;

/**
 * In-class exercise of the live room: the round is loaded open with its countdown, the answers
 * are submitted and marked by the stand-in against the question keys, and a second submit of the
 * same round is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ExercisePresenterTest {

    private StandInServer server;
    private final Rounds view = new Rounds();
    private final List<CurriculumTimuBean> rounds = view.rounds;
    private final List<SubmitResultResp> results = view.results;
    private final List<Integer> errors = view.errors;

    /** What the room's exercise rounds show (the entrance diagnostic's test uses it too). */
    static class Rounds implements ClassroomSubmitView, ClassroomExerciseView {
        /**
         * Each callback appends to one of these lists. Load, submit and auto-submit errors all go
         * into errors, so the list alone does not show which path failed.
         */
        final List<CurriculumTimuBean> rounds = new ArrayList<>();
        final List<SubmitResultResp> results = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();

        @Override public void showCurriculumTimu(CurriculumTimuBean resp) { rounds.add(resp); }
        @Override public void showCurriculumError(int errCode, String msg, boolean handled) { errors.add(errCode); }
        @Override public void onSubmitSuccess(SubmitResultResp resp) { results.add(resp); }
        /**
         * Auto-submit results land in the same list as manual ones.
         */
        @Override public void onAutoSubmitSuccess(SubmitResultResp resp) { results.add(resp); }
        @Override public void showAutoSubmitError(int errCode, String msg, boolean handled) { errors.add(errCode); }
        @Override public void showSubmitError(int errCode, String msg, boolean handled) { errors.add(errCode); }
        /**
         * Subscriptions are not kept, so nothing disposes them.
         */
        @Override public void addSubscriber(BaseSubscriber subscriber) { }
    }

    @Before
    public void setUp() {
        server = LiveRoomTestSupport.startLoggedIn();
    }

    /** Lesson l1's answers (title id, answer, title id, answer...), as the room submits them. */
    static CommitEntity answers(String... titleAnswers) {
        // The lesson is always l1. Arguments are read as title id and answer pairs, each answer
        // wrapped in a one-element array.
        CommitEntity commit = new CommitEntity();
        commit.setLesson_id("l1");
        Map<String, String[]> titles = new HashMap<>();
        // Steps by two: answers("1001","A","1002","B") gives {1001:[A], 1002:[B]}. An odd count
        // fails on the last id with ArrayIndexOutOfBoundsException, and a repeated id keeps its
        // later answer.
        for (int i = 0; i < titleAnswers.length; i += 2) {
            titles.put(titleAnswers[i], new String[]{titleAnswers[i + 1]});
        }
        commit.setTitles(titles);
        return commit;
    }

    @Test
    public void roundIsAnsweredMarkedAndClosed() {
        ExercisePresenter presenter = new ExercisePresenter();
        presenter.attachView(view);
        presenter.loadExerciseList("l1");
        // Loading is asynchronous; the round is the first entry the view receives.
        waitFor(() -> !rounds.isEmpty());
        CurriculumTimuBean round = rounds.get(0);
        assertFalse(round.isSubmitted());
        assertTrue(round.getCountdown() > 0);
        assertEquals(2, round.getSource());
        assertEquals(1, round.getTiku_title_list().size());

        // The single answer to title 1002 is right, so right_count is 1.
        presenter.submitExercise(answers("1002", "A"));
        waitFor(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getRight_count());
        assertEquals("l1", server.last("in_class_exercise/rex/submit").json().get("lesson_id").getAsString());

        // Reloading after the submit gives the same round back marked submitted with countdown 0,
        // as the second entry.
        presenter.loadExerciseList("l1");
        waitFor(() -> rounds.size() == 2);
        assertTrue(rounds.get(1).isSubmitted());
        assertEquals(0, rounds.get(1).getCountdown());
    }

    @Test
    public void secondSubmitOfTheRoundIsRefused() {
        ExercisePresenter presenter = new ExercisePresenter();
        presenter.attachView(view);
        // Submits without loading first; the wrong answer "B" still counts as the round's
        // submission, with right_count 0.
        presenter.submitExercise(answers("1002", "B"));
        waitFor(() -> !results.isEmpty());
        assertEquals(0, results.get(0).getRight_count());

        // Even the correct answer is refused now. Code 1047 comes through an error callback, and
        // results keeps its single entry.
        presenter.submitExercise(answers("1002", "A"));
        waitFor(() -> !errors.isEmpty());
        assertEquals(Integer.valueOf(1047), errors.get(0));
        assertEquals(1, results.size());
    }
}
