package com.syvatro.live.control.timu.tiku.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.prefs.LoginPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * A stage exam in portrait: the exam's introduction, starting it (the server records the start)
 * and its questions; a paper already handed in shows the submitted page.
 */
@RunWith(RobolectricTestRunner.class)
public class PortraitExamPagerActivityTest {

    private StandInServer server;
    private Application app;

    /** The screen the job starts from (a plain activity: the callers pass their own). */
    private android.app.Activity host() {
        return Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        ApiUrls.init(app);
        JsonObject user = server.login("13800000001", "secret1");
        WxUserInfo info = new Gson().fromJson(user, WxUserInfo.class);
        LoginPrefs.setLoginUserInfo(app, info);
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

    private PortraitExamPagerActivity open() {
        PortraitExamPagerActivity.start(host(), "c1", "l2", "e1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(PortraitExamPagerActivity.class, intent).setup().visible().get();
    }

    @Test
    public void examIsStartedAndItsQuestionsLoad() throws Exception {
        final PortraitExamPagerActivity activity = open();
        final TextView title = activity.findViewById(R.id.exam_title_textview);
        waitFor(() -> "Stage test 1".contentEquals(title.getText()));
        assertEquals("考试题数:  3题", ((TextView) activity.findViewById(R.id.timu_count_textview)).getText().toString());

        activity.findViewById(R.id.start_textview).performClick();
        waitFor(() -> {
            try {
                return activity.getTimuAnswerEntity(2) != null;
            } catch (RuntimeException notYet) {
                return false;
            }
        });
        assertEquals("e1", server.last("curriculum/examine/start").json().get("exam_id").getAsString());
        // The three questions of the paper are loaded, each with an empty answer.
        assertTrue(activity.getTimuAnswerEntity(2).getAnswers().isEmpty());
    }

    @Test
    public void submittedExamShowsTheSubmittedPage() throws Exception {
        JsonObject state = new JsonObject();
        state.addProperty("started", true);
        state.addProperty("submitted", true);
        server.data().getAsJsonObject("timu_state").add("s1/exam/e1", state);
        final PortraitExamPagerActivity activity = open();
        waitFor(() -> server.last("period-exam/info") != null);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_has_submit).getVisibility());
    }
}
