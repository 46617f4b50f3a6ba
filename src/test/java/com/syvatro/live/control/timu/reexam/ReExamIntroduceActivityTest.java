package com.syvatro.live.control.timu.reexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuPagerActivity;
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
 * Resitting a stage exam: the resit status decides where the student lands; from the introduction
 * the server must accept the resit before the exam pager opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ReExamIntroduceActivityTest {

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

    private void examTaken(boolean resitStarted) {
        JsonObject state = new JsonObject();
        if (!resitStarted) {
            state.addProperty("submitted", true);
        }
        state.addProperty("started", true);
        if (resitStarted) {
            state.addProperty("resit", true);
        }
        server.data().getAsJsonObject("timu_state").add("s1/exam/e1", state);
    }

    @Test
    public void takenExamShowsIntroductionAndStartsTheResit() throws Exception {
        examTaken(false);
        ReExamIntroduceActivity.startReExamIntroduceDialog(host(), "c1", "l2", "e1");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intro = shadowOf(app).getNextStartedActivity();
        assertEquals(ReExamIntroduceActivity.class.getName(), intro.getComponent().getClassName());

        final ReExamIntroduceActivity activity = Robolectric.buildActivity(ReExamIntroduceActivity.class, intro).setup().visible().get();
        waitFor(() -> "Stage test 1".contentEquals(((TextView) activity.findViewById(R.id.exam_title_textview)).getText()));
        assertEquals("考试题数:  3题", ((TextView) activity.findViewById(R.id.timu_count_textview)).getText().toString());

        activity.findViewById(R.id.start_textview).performClick();
        waitFor(() -> activity.isFinishing());
        assertNotNull(server.last("period_exam/resit_start"));
        Intent pager = shadowOf(app).getNextStartedActivity();
        assertEquals(TimuTikuPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(11, pager.getIntExtra("pageType", 0));
        assertEquals("e1", pager.getStringExtra("examId"));
        assertTrue(server.data().getAsJsonObject("timu_state").getAsJsonObject("s1/exam/e1").get("resit").getAsBoolean());
    }

    @Test
    public void resitUnderWayGoesStraightToTheExam() throws Exception {
        examTaken(true);
        ReExamIntroduceActivity.startReExamIntroduceDialog(host(), "c1", "l2", "e1");
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TimuTikuPagerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, next.getIntExtra("pageType", 0));
        assertNull(server.last("period_exam/resit_start"));
    }
}
