package com.syvatro.live.control.live.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.domain.exercise.CommitEntity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.response.SubmitResultResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.prefs.LoginPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Entrance diagnostic in the live room: the lesson's diagnostic round is loaded open, answered and
 * marked; a lesson without a diagnostic reports the error to the view.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassroomExercisePresenterTest {

    private StandInServer server;
    private final List<CurriculumTimuBean> rounds = new ArrayList<>();
    private final List<SubmitResultResp> results = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();

    private final ClassroomExerciseView view = new ClassroomExerciseView() {
        @Override public void showCurriculumTimu(CurriculumTimuBean resp) { rounds.add(resp); }
        @Override public void showCurriculumError(int errCode, String msg, boolean handled) { errors.add(errCode); }
        @Override public void onSubmitSuccess(SubmitResultResp resp) { results.add(resp); }
        @Override public void onAutoSubmitSuccess(SubmitResultResp resp) { results.add(resp); }
        @Override public void showAutoSubmitError(int errCode, String msg, boolean handled) { errors.add(errCode); }
        @Override public void showSubmitError(int errCode, String msg, boolean handled) { errors.add(errCode); }
        @Override public void addSubscriber(BaseSubscriber subscriber) { }
    };

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        ApiUrls.init(app);
        JsonObject user = server.login("13800000001", "secret1");
        LoginPrefs.setLoginUserInfo(app, new Gson().fromJson(user, WxUserInfo.class));
        AccountManager.offlineLogin(app);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void diagnosticIsLoadedAnsweredAndMarked() throws Exception {
        ClassroomExercisePresenter presenter = new ClassroomExercisePresenter();
        presenter.setViewRef(view);
        presenter.loadCurriculumTimu("l1");
        waitFor(() -> !rounds.isEmpty());
        assertTrue(rounds.get(0).getCountdown() > 0);
        assertEquals(1001, rounds.get(0).getTiku_title_list().get(0).getTitle_id());

        CommitEntity commit = new CommitEntity();
        commit.setLesson_id("l1");
        commit.setTitles(Collections.singletonMap("1001", new String[]{"A"}));
        presenter.submitEnteringExercise(commit);
        waitFor(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getRight_count());
        assertEquals("l1", server.last("before_class_exercise/rex/submit").json().get("lesson_id").getAsString());
    }

    @Test
    public void lessonWithoutDiagnosticReportsError() throws Exception {
        ClassroomExercisePresenter presenter = new ClassroomExercisePresenter();
        presenter.setViewRef(view);
        presenter.loadCurriculumTimu("l3");
        waitFor(() -> !errors.isEmpty());
        assertEquals(Integer.valueOf(404), errors.get(0));
        assertTrue(rounds.isEmpty());
    }
}
