package com.syvatro.live.control.timu.image.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
 * Subjective homework: the lesson's task pictures, then either the take-picture button (nothing
 * handed in yet) or the photos the student already handed in, with the button to upload again.
 */
@RunWith(RobolectricTestRunner.class)
public class TimuSubjectiveActivityTest {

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

    private TimuSubjectiveActivity open() throws Exception {
        TimuSubjectiveActivity.start(host(), "l1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        TimuSubjectiveActivity activity = Robolectric.buildActivity(TimuSubjectiveActivity.class, intent).setup().visible().get();
        waitFor(() -> server.last("after-class-subjective/content") != null);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void newTaskShowsItsPictureAndTheTakePictureButton() throws Exception {
        TimuSubjectiveActivity activity = open();
        final LinearLayout content = activity.findViewById(R.id.scroll_content_layout);
        waitFor(() -> content.getChildCount() >= 2);
        assertEquals(2, content.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_subjective_takepic).getVisibility());
    }

    @Test
    public void handedInPhotosAreListedWithReupload() throws Exception {
        JsonObject state = new JsonObject();
        JsonArray answers = new JsonArray();
        for (String id : new String[]{"p1", "p2"}) {
            JsonObject a = new JsonObject();
            a.addProperty("storage_id", id);
            a.addProperty("url", server.url() + "oss/files/" + id + ".jpg");
            answers.add(a);
        }
        state.add("answers", answers);
        server.data().getAsJsonObject("timu_state").add("s1/subjective/l1", state);

        TimuSubjectiveActivity activity = open();
        final RecyclerView list = activity.findViewById(R.id.rv_answer);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertNotNull(list.getAdapter());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_subjective_my_answer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_subjective_reupload).getVisibility());
    }
}
