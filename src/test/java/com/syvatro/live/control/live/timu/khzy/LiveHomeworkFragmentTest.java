package com.syvatro.live.control.live.timu.khzy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.syvatro.live.control.live.LiveActivity;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Exit diagnostic (homework) in the room from its start: the class system opens it in the room's
 * chat room, the student answers, the answers survive a reload of the homework, and the submitted
 * answers are marked by the stand-in (one right, one wrong).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveHomeworkFragmentTest {

    private StandInServer server;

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
    }

    @Test
    public void answersSurviveAReloadAndAreMarkedOnSubmit() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        intent.putExtra("lesson_id", "l1");
        intent.putExtra("exam_id", "");
        intent.putExtra("buyStatus", 2);
        final LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        waitFor(() -> "s1".equals(NimServer.get().loggedInAccount()) && server.last("rex/user/join") != null
                && homework(activity) != null && homework(activity).getView() != null);

        String open = "{\"sysType\":50,\"content\":\"{\\\"lesson_id\\\":\\\"l1\\\"}\"}";
        NimServer.get().sendCustom("system", SessionTypeEnum.ChatRoom, "room-l1", open);
        waitFor(() -> homework(activity) != null && homework(activity).isDataLoaded()
                && homework(activity).getAllTikuAnswers() != null && homework(activity).getAllTikuAnswers().size() == 2);
        LiveHomeworkFragment homework = homework(activity);
        ArrayList<String> right = new ArrayList<>(Arrays.asList("A"));
        homework.getTikuAnswer(0).setAnswers(right);
        homework.setTikuAnswers(0, right);
        ArrayList<String> wrong = new ArrayList<>(Arrays.asList("B"));
        homework.getTikuAnswer(1).setAnswers(wrong);
        homework.setImageAnswers(1, wrong);

        int before = server.received().size();
        NimServer.get().sendCustom("system", SessionTypeEnum.ChatRoom, "room-l1", open);
        waitFor(() -> server.received().size() > before && homework(activity).getAllTikuAnswers() != null
                && homework(activity).getAllTikuAnswers().size() == 2 && homework(activity).getTikuAnswer(1).getAnswers() != null
                && !homework(activity).getTikuAnswer(1).getAnswers().isEmpty());
        assertEquals("B", homework(activity).getTikuAnswer(1).getAnswers().get(0));

        homework(activity).submitAnswers();
        waitFor(() -> server.last("after_class_exercise/rex/submit") != null);
        JsonObject titles = server.last("after_class_exercise/rex/submit").json().getAsJsonObject("titles");
        assertEquals("A", titles.getAsJsonArray("1001").get(0).getAsString());
        assertEquals("B", titles.getAsJsonArray("1002").get(0).getAsString());
        int rightCount = 0;
        for (JsonElement e : server.list("answers")) {
            rightCount += e.getAsJsonObject().get("right").getAsBoolean() ? 1 : 0;
        }
        assertEquals(1, rightCount);
    }

    private static LiveHomeworkFragment homework(LiveActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveHomeworkFragment) {
                return (LiveHomeworkFragment) f;
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
