package com.syvatro.live.control.live.conference;

import static com.syvatro.live.control.live.LiveRoomTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.control.live.LiveRoomTestSupport;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.timu.TimuTikuSubmittedEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Homework / exit diagnostic in the live room: both questions are loaded, one answer is right and
 * one wrong, the stand-in marks them, and the reloaded round shows the marks.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveExercisePresenterTest {

    private final List<CurriculumTimuBean> rounds = new ArrayList<>();
    private final List<TimuTikuSubmittedEntity> results = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();

    /**
     * Inline view: each callback only appends to the matching list above, and subscribers are
     * ignored.
     */
    private final LiveExerciseView view = new LiveExerciseView() {
        @Override public void showCurriculumTimu(CurriculumTimuBean resp) { rounds.add(resp); }
        @Override public void showCurriculumError(int errCode, String msg, boolean handled) { errors.add(errCode); }
        @Override public void onSubmitSuccess(TimuTikuSubmittedEntity entity) { results.add(entity); }
        @Override public void showSubmitError(int errCode, String msg, boolean handled) { errors.add(errCode); }
        @Override public void addSubscriber(BaseSubscriber subscriber) { }
    };

    @Before
    public void setUp() {
        LiveRoomTestSupport.startLoggedIn();
    }

    @Test
    public void homeworkIsAnsweredMarkedAndShownMarked() {
        LiveExercisePresenter presenter = new LiveExercisePresenter();
        presenter.setViewRef(view);
        presenter.loadLiveCurriculumTimu("l1");
        waitFor(() -> !rounds.isEmpty());
        // The first load comes before any submit, so the round is still open.
        assertFalse(rounds.get(0).isSubmitted());
        assertEquals(2, rounds.get(0).getTiku_title_list().size());

        // Reuses ExercisePresenterTest.answers, which fixes the lesson to l1 and pairs each title
        // id with one answer.
        presenter.submitLiveExercise(ExercisePresenterTest.answers("1001", "A", "1002", "B"));
        waitFor(() -> !results.isEmpty());
        // A single wrong answer is enough for isAllRight to be false.
        assertFalse(results.get(0).isAllRight());

        presenter.loadLiveCurriculumTimu("l1");
        // The reloaded round is the second delivery, at index 1.
        waitFor(() -> rounds.size() == 2);
        assertTrue(rounds.get(1).isSubmitted());
        // In list order, the first question's status is 1 and the second's is 0, matching the one
        // right and the one wrong answer.
        assertEquals(1, rounds.get(1).getTiku_title_list().get(0).getStatus());
        assertEquals(0, rounds.get(1).getTiku_title_list().get(1).getStatus());
    }
}
