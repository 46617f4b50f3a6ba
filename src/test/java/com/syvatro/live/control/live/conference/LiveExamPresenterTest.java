package com.syvatro.live.control.live.conference;

import static com.syvatro.live.control.live.LiveRoomTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.control.live.LiveRoomTestSupport;
import com.syvatro.live.domain.exercise.CommitEntity;
import com.syvatro.live.domain.live.exam.LiveExamStatusInfo;
import com.syvatro.live.domain.live.exam.LiveExamTimuInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Period exam in the live room: status and questions are loaded, an answer is saved on its own,
 * the paper is submitted and marked, and a second submit is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveExamPresenterTest {

    /**
     * Both loaded and polled statuses land here, so index 1 is the poll that follows the first
     * load.
     */
    private final List<LiveExamStatusInfo> statuses = new ArrayList<>();
    private final List<LiveExamTimuInfo> papers = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    /**
     * All four error callbacks share this list.
     */
    private final List<Integer> errors = new ArrayList<>();

    private final LiveExamView view = new LiveExamView() {
        @Override public void showExamTimu(LiveExamTimuInfo resp) { papers.add(resp); }
        @Override public void showExamTimuError(int errCode, String msg, boolean handled) { errors.add(errCode); }
        // Labels as the test uses them: onExamAnswersSubmitted is logged as "submitted" (whole
        // paper), onExamSubmitted below as "saved" (one answer stored).
        @Override public void onExamAnswersSubmitted() { events.add("submitted"); }
        @Override public void showExamSubmitError(int errCode, String msg, boolean handled) { errors.add(errCode); }
        @Override public void showExamPaperSubmitError(int errCode, String msg, boolean handled) { errors.add(errCode); }
        @Override public void onExamSubmitted() { events.add("saved"); }
        @Override public void showExamStatus(boolean isStartPolled, LiveExamStatusInfo status) { statuses.add(status); }
        @Override public void showExamStatusError(boolean isStartPolled, int errCode, String msg, boolean handled) { errors.add(errCode); }
        @Override public void onExamStatusPolled(LiveExamStatusInfo status) { statuses.add(status); }
        @Override public void addSubscriber(BaseSubscriber subscriber) { }
    };

    @Before
    public void setUp() {
        LiveRoomTestSupport.startLoggedIn();
    }

    /**
     * Numbers the answers from 1001 upward: paper("A","B","B") gives {1001:[A], 1002:[B],
     * 1003:[B]}. The exam id is fixed to e1 and no lesson id is set.
     */
    private static CommitEntity paper(String... answers) {
        CommitEntity commit = new CommitEntity();
        commit.setExamId("e1");
        Map<String, String[]> titles = new HashMap<>();
        for (int i = 0; i < answers.length; i++) {
            titles.put(String.valueOf(1001 + i), new String[]{answers[i]});
        }
        commit.setTitles(titles);
        return commit;
    }

    @Test
    public void examIsLoadedSavedSubmittedAndClosed() {
        LiveExamPresenter presenter = new LiveExamPresenter();
        presenter.setViewRef(view);
        presenter.loadExamStatus("e1");
        waitFor(() -> !statuses.isEmpty());
        assertEquals(30, statuses.get(0).getDuration()); // e1's 1800 s, in minutes as the app shows it
        assertFalse(statuses.get(0).isFinished());

        presenter.loadExamTimu("e1");
        waitFor(() -> !papers.isEmpty());
        // The loaded paper must hold three questions, matching the three answers submitted below.
        assertEquals(3, papers.get(0).getExamTikuList().size());

        // Saves only question 1001's answer and waits for the "saved" event before submitting the
        // whole paper.
        presenter.submitExamPaper(paper("A"));
        waitFor(() -> events.contains("saved"));
        presenter.submitExamAnswers(paper("A", "B", "B"));
        waitFor(() -> events.contains("submitted"));

        presenter.pollExamStatus("e1");
        // The poll result arrives through onExamStatusPolled as the second status.
        waitFor(() -> statuses.size() == 2);
        assertTrue(statuses.get(1).isFinished());

        // A different paper for the finished exam is refused with 6002, through one of the error
        // callbacks.
        presenter.submitExamAnswers(paper("A", "A", "B"));
        waitFor(() -> !errors.isEmpty());
        assertEquals(Integer.valueOf(6002), errors.get(0));
    }
}
