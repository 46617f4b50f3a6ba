package com.syvatro.live.control.timu.tiku.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
 * The result of a submitted exercise set: how many of its questions the server marked right.
 */
@RunWith(RobolectricTestRunner.class)
public class TimuTikuAnswerResultActivityTest {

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

    @Test
    public void homeworkResultCountsTheRightAnswers() throws Exception {
        JsonObject done = new JsonObject();
        done.addProperty("submitted", true);
        JsonObject answers = new JsonObject();
        answers.addProperty("1001", "A");
        answers.addProperty("1002", "B");
        done.add("answers", answers);
        server.data().getAsJsonObject("timu_state").add("s1/after/l1", done);

        TimuTikuAnswerResultActivity.start(host(), 5, "", "l1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        final TimuTikuAnswerResultActivity activity = Robolectric.buildActivity(TimuTikuAnswerResultActivity.class, intent).setup().visible().get();
        final TextView total = activity.findViewById(R.id.tv_total_question_num);
        waitFor(() -> total.getText().length() > 0);
        assertNotNull(server.last("after_class_exercise/content"));
        assertEquals("正确1题/共2题", total.getText().toString());
    }
}
