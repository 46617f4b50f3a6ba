package com.syvatro.live.control.timu.tiku.pager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvatro.live.domain.timu.SpokenTimuBean;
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
 * Spoken homework: the guide lists the lesson's spoken questions from the stand-in and its start
 * button opens the doing screen at the first question the student has not finished; a lesson
 * without spoken questions shows the retry tips.
 */
@RunWith(RobolectricTestRunner.class)
public class TimuSpokenGuideActivityTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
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

    private TimuSpokenGuideActivity open(String lessonId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TimuSpokenGuideActivity.start(host, 18, lessonId, "Sounds of letters", 1, false);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(TimuSpokenGuideActivity.class, intent).setup().visible().get();
    }

    @Test
    public void listsQuestionsAndStartsAtFirstUnfinished() throws Exception {
        // Both items of question 501 are in already, so the doing screen opens at question 502.
        JsonObject items = new JsonObject();
        for (String item : new String[]{"5011", "5012"}) {
            JsonObject kept = new JsonObject();
            kept.addProperty("question_id", 501);
            kept.addProperty("question_item_id", Long.parseLong(item));
            kept.addProperty("score", 80);
            items.add(item, kept);
        }
        JsonObject state = new JsonObject();
        state.add("items", items);
        server.data().getAsJsonObject("timu_state").add("s1/spoken/l3", state);

        final TimuSpokenGuideActivity activity = open("l3");
        final RecyclerView list = activity.findViewById(R.id.spoken_guide_rv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        View start = activity.findViewById(R.id.spoken_guide_submit_tv);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Intent doing = shadowOf(activity).getNextStartedActivity();
        assertEquals(TimuSpokenDoingActivity.class.getName(), doing.getComponent().getClassName());
        assertEquals("l3", doing.getStringExtra("lesson_id"));
        assertEquals(1, doing.getIntExtra("position", -1));
        SpokenTimuBean bean = doing.getParcelableExtra("spoken_data");
        assertEquals(502, bean.getQuestion_list().get(1).getQuestion_id());
    }

    @Test
    public void lessonWithoutSpokenQuestionsShowsRetryTips() throws Exception {
        final TimuSpokenGuideActivity activity = open("l1");
        final View tips = activity.findViewById(R.id.common_tips_view);
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.spoken_guide_submit_tv).getVisibility());
    }
}
