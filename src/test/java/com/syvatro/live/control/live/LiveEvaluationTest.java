package com.syvatro.live.control.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.syvatro.live.control.live.im.ImUserHelper;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.prefs.LoginPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.StandInServer;

/** Rating the lesson (A9): the teacher opens the rating over IM, the student rates and submits. */
@RunWith(RobolectricTestRunner.class)
public class LiveEvaluationTest {

    private StandInServer server;
    private LiveActivity activity;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        server.reset();
        ApiUrls.init(app);
        WebUrls.init(app);
        JsonObject user = server.login("13800000001", "secret1");
        LoginPrefs.setLoginUserInfo(app, new Gson().fromJson(user, WxUserInfo.class));
        AccountManager.offlineLogin(app);
        ImUserHelper.initNim(app, true);
        Intent intent = new Intent(app, LiveActivity.class);
        intent.putExtra("lesson_id", "l1");
        activity = Robolectric.buildActivity(LiveActivity.class, intent).setup().visible().get();
        waitFor(() -> "s1".equals(NimServer.get().loggedInAccount()) && server.last("rex/user/join") != null);
        NimServer.get().sendCustom("teacher1", SessionTypeEnum.ChatRoom, "room-l1",
                "{\"sysType\":23,\"content\":\"{\\\"lesson_id\\\":\\\"l1\\\",\\\"template_url\\\":\\\"\\\"}\"}");
        waitFor(() -> server.last("lesson/evaluation/template") != null);
        idle();
    }

    @Test
    public void aRatingWithEveryDimensionIsStored() {
        activity.findViewById(R.id.evaluate_super_praise_layout).performClick();
        RecyclerView dimensions = activity.findViewById(R.id.after_class_evaluate_recycler_view);
        layout(activity.getWindow().getDecorView());
        assertEquals(2, dimensions.getAdapter().getItemCount());
        for (int i = 0; i < dimensions.getChildCount(); i++) {
            RecyclerView levels = dimensions.getChildAt(i).findViewById(R.id.item_after_class_evaluate_recycler_view);
            layout(activity.getWindow().getDecorView());
            levels.getChildAt(3).performClick();
        }
        ((TextView) activity.findViewById(R.id.after_class_evaluate_edit_text)).setText("Clear steps");
        pauseForTheClickGuard();
        activity.findViewById(R.id.after_class_evaluate_submit_layout).performClick();

        waitFor(() -> evaluations().size() == 1);
        JsonObject rating = evaluations().get(0).getAsJsonObject();
        assertEquals(10, rating.get("star").getAsInt());
        assertEquals("Clear steps", rating.get("conclusion").getAsString());
        assertEquals("Very good", rating.getAsJsonArray("dimension_list").get(0).getAsJsonObject().get("choose_level").getAsString());
    }

    @Test
    public void submittingWithoutAStarSendsNothing() {
        activity.findViewById(R.id.after_class_evaluate_submit_layout).performClick();
        idle();

        assertTrue(evaluations().size() == 0);
        assertTrue(server.last("lesson/evaluation/submit") == null);
    }

    private JsonArray evaluations() {
        JsonObject live = server.data().getAsJsonObject("live");
        return live.has("evaluations") ? live.getAsJsonArray("evaluations") : new JsonArray();
    }

    /** The panel's buttons share one listener that ignores a second tap within a second. */
    private static void pauseForTheClickGuard() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 720);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
