package com.syvatro.live.control.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evdeto.wx.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NimServer;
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

/** Reward boxes (A8): the box button fetches the student's unopened box, which opens once. */
@RunWith(RobolectricTestRunner.class)
public class LiveBoxTest {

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
    }

    @Test
    public void theUnopenedBoxOpensOnceAndThenThereIsNone() {
        activity.showBoxAward();
        waitFor(() -> activity.findViewById(R.id.click_to_get_view) != null);

        activity.findViewById(R.id.click_to_get_view).performClick();
        waitFor(() -> opened().size() == 1);
        assertEquals("b1", opened().get(0).getAsJsonObject().get("box_id").getAsString());

        int entries = count("xpoint/box/entry");
        activity.showBoxAward();
        waitFor(() -> count("xpoint/box/entry") == entries + 1);
        idle();
        assertEquals(1, count("xpoint/box"));
        assertEquals(1, opened().size());
    }

    private int count(String pathEnd) {
        int n = 0;
        for (StandInServer.Request request : server.received()) {
            n += request.path.endsWith(pathEnd) ? 1 : 0;
        }
        return n;
    }

    private JsonArray opened() {
        JsonObject live = server.data().getAsJsonObject("live");
        return live.has("opened_boxes") ? live.getAsJsonArray("opened_boxes") : new JsonArray();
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
