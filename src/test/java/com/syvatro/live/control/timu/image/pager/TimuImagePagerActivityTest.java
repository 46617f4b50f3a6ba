package com.syvatro.live.control.timu.image.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.evdeto.wx.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvatro.live.control.timu.image.result.TimuImageAnswerResultActivity;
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

import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Photo (picture) homework: the pager loads the lesson's picture questions, the student picks
 * answers and submits from the answer sheet; the stand-in marks them against its keys and the
 * picture result screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class TimuImagePagerActivityTest {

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
    public void pictureHomeworkIsSubmittedAndMarked() throws Exception {
        TimuImagePagerActivity.start(host(), 5, "c2", "l3", 0, false, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        final TimuImagePagerActivity activity = Robolectric.buildActivity(TimuImagePagerActivity.class, intent).setup().visible().get();
        waitFor(() -> activity.getTimuAnswerList() != null && activity.getTimuAnswerList().size() == 2);
        activity.getTimuAnswerEntity(0).setAnswer("C");
        activity.getTimuAnswerEntity(1).setAnswer("B");

        activity.findViewById(R.id.title_answer_sheet_layout).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.submit_textview).performClick();
        waitFor(() -> activity.isFinishing());

        StandInServer.Request submit = server.last("after-class-exercise/submit");
        assertNotNull(submit);
        assertEquals("C", submit.json().getAsJsonObject("titles").getAsJsonArray("2001").get(0).getAsString());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(TimuImageAnswerResultActivity.class.getName(), result.getComponent().getClassName());
        int right = 0;
        for (com.google.gson.JsonElement a : server.data().getAsJsonArray("answers")) {
            right += a.getAsJsonObject().get("right").getAsBoolean() ? 1 : 0;
        }
        assertEquals(1, right);
    }

    @Test
    public void unfinishedSheetKeepsSubmitOffAndCountsWhatIsLeft() throws Exception {
        TimuImagePagerActivity.start(host(), 5, "c2", "l3", 0, false, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        final TimuImagePagerActivity activity = Robolectric.buildActivity(TimuImagePagerActivity.class, intent).setup().visible().get();
        waitFor(() -> activity.getTimuAnswerList() != null && activity.getTimuAnswerList().size() == 2);
        activity.getTimuAnswerEntity(0).setAnswer("C");

        activity.findViewById(R.id.title_answer_sheet_layout).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("还有 1题 没有做完哦!", ((android.widget.TextView) sheet.findViewById(R.id.tips_text)).getText().toString());
        assertTrue(!sheet.findViewById(R.id.submit_textview).isEnabled());
        sheet.findViewById(R.id.submit_textview).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(server.last("after-class-exercise/submit") == null);
    }
}
