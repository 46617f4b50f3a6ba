package com.syvatro.live.control.live.timu.ktt;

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
import com.syvatro.live.prefs.QuestionTemplatePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * In-class exercise from its start: the class system opens a round in the room's chat room, the
 * exercise screen loads the round, the student answers, and when the round's countdown ends the
 * answers are submitted by themselves and marked by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveKttFragmentTest {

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
    public void roundIsAnsweredAndSubmittedWhenTheCountdownEnds() {
        server.data().getAsJsonObject("spoken").getAsJsonObject("room").addProperty("countdown", 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        intent.putExtra("lesson_id", "l1");
        intent.putExtra("exam_id", "");
        intent.putExtra("buyStatus", 2);
        final LiveActivity activity = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        waitFor(() -> "s1".equals(NimServer.get().loggedInAccount()) && server.last("rex/user/join") != null);

        NimServer.get().sendCustom("system", SessionTypeEnum.ChatRoom, "room-l1",
                "{\"sysType\":1,\"content\":\"{\\\"countdown_in_secs\\\":3,\\\"current_round_num\\\":1,\\\"doing_exercise_count\\\":1}\"}");
        waitFor(() -> ktt(activity) != null && ktt(activity).isDataLoaded()
                && ktt(activity).getAllTikuAnswers() != null && ktt(activity).getAllTikuAnswers().size() == 1);
        LiveKttFragment ktt = ktt(activity);
        assertNotNull(server.last("in_class_exercise/rex/list"));
        // The question template (fetched at start-up) is kept for rendering the question pages.
        assertNotNull(QuestionTemplatePrefs.getQuestionTemplate().getTemplateFull());

        ArrayList<String> answer = new ArrayList<>(Arrays.asList("A"));
        ktt.getTikuAnswer(0).setAnswers(answer);
        ktt.setTikuAnswers(0, answer);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> server.last("in_class_exercise/rex/submit") != null);
        JsonObject titles = server.last("in_class_exercise/rex/submit").json().getAsJsonObject("titles");
        assertEquals("A", titles.getAsJsonArray("1002").get(0).getAsString());
        boolean markedRight = false;
        for (JsonElement e : server.list("answers")) {
            JsonObject a = e.getAsJsonObject();
            markedRight |= a.get("question_id").getAsString().equals("q2") && a.get("right").getAsBoolean();
        }
        assertEquals(true, markedRight);
    }

    private static LiveKttFragment ktt(LiveActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveKttFragment) {
                return (LiveKttFragment) f;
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
