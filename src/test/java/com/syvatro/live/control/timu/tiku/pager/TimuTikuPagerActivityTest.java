package com.syvatro.live.control.timu.tiku.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.evdeto.wx.R;
import com.google.gson.JsonElement;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvatro.live.control.timu.tiku.result.TimuTikuAnswerResultActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Homework from the question bank: the pager loads the lesson's questions, the student answers
 * and submits from the answer sheet, the stand-in marks the answers against its keys and the
 * result screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TimuTikuPagerActivityTest {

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

    private TimuTikuPagerActivity openHomework() {
        TimuTikuPagerActivity.start(host(), 5, "", "l1", 0, false, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TimuTikuPagerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TimuTikuPagerActivity.class, intent).setup().visible().get();
    }

    @Test
    public void answeredHomeworkIsSubmittedMarkedAndShowsResult() throws Exception {
        final TimuTikuPagerActivity activity = openHomework();
        waitFor(() -> activity.getTimuAnswerList() != null && activity.getTimuAnswerList().size() == 2);
        activity.getTimuAnswerEntity(0).setAnswers(new ArrayList<>(Arrays.asList("A")));
        activity.getTimuAnswerEntity(1).setAnswers(new ArrayList<>(Arrays.asList("B")));

        activity.findViewById(R.id.title_answer_sheet_layout).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.submit_textview).performClick();
        waitFor(() -> activity.isFinishing());

        StandInServer.Request submit = server.last("after-class-exercise/submit");
        assertNotNull(submit);
        assertEquals("l1", submit.json().get("lesson_id").getAsString());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(TimuTikuAnswerResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(5, result.getIntExtra("pageType", 0));
        // q1 (A) is right, q2 (B) is wrong and now stands in the wrong-question book.
        boolean inBook = false;
        for (JsonElement w : server.data().getAsJsonObject("timu").getAsJsonArray("wrong_questions")) {
            JsonObject o = w.getAsJsonObject();
            inBook |= o.get("title_id").getAsString().equals("1002") && !o.get("is_understand").getAsBoolean();
        }
        assertTrue(inBook);
    }

    @Test
    public void submittedHomeworkOpensItsResultInstead() throws Exception {
        JsonObject done = new JsonObject();
        done.addProperty("submitted", true);
        JsonObject answers = new JsonObject();
        answers.addProperty("1001", "A");
        answers.addProperty("1002", "A");
        done.add("answers", answers);
        server.data().getAsJsonObject("timu_state").add("s1/after/l1", done);

        final TimuTikuPagerActivity activity = openHomework();
        waitFor(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(TimuTikuAnswerResultActivity.class.getName(), result.getComponent().getClassName());
    }
}
