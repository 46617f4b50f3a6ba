package com.syvatro.live.control.timu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.evdeto.wx.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvatro.live.control.live.timu.exam.LiveExamFragment;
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
 * Period exam outside the room: the exam screen shows the open exam, the student starts it, the
 * questions load, and the submitted paper is marked by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamineActvitiyTest {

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
    }

    @Test
    public void examIsStartedAnsweredAndSubmitted() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ExamineActvitiy.start(host, "c1", "l2", "e1");
        Intent intent = shadowOf(host).getNextStartedActivity();
        final ExamineActvitiy activity = Robolectric.buildActivity(ExamineActvitiy.class, intent).setup().visible().get();
        waitFor(() -> activity.findViewById(R.id.not_start_to_start_textview) != null
                && activity.findViewById(R.id.not_start_to_start_textview).isShown());

        activity.findViewById(R.id.not_start_to_start_textview).performClick();
        waitFor(() -> exam(activity) != null && exam(activity).getAllTikuAnswers() != null
                && exam(activity).getAllTikuAnswers().size() == 3 && exam(activity).isDataLoaded());
        assertNotNull(server.last("period-exam/detail-answer"));

        LiveExamFragment exam = exam(activity);
        String[] answers = {"A", "A", "B"};
        for (int i = 0; i < answers.length; i++) {
            ArrayList<String> answer = new ArrayList<>(Arrays.asList(answers[i]));
            exam.getTikuAnswer(i).setAnswers(answer);
            exam.setTikuAnswers(i, answer);
        }
        exam.submitAnswers();
        waitFor(() -> server.last("period-exam/submit") != null);
        JsonObject titles = server.last("period-exam/submit").json().getAsJsonObject("titles");
        assertEquals("B", titles.getAsJsonArray("1003").get(0).getAsString());
        int right = 0;
        for (com.google.gson.JsonElement e : server.list("answers")) {
            right += e.getAsJsonObject().get("right").getAsBoolean() ? 1 : 0;
        }
        assertEquals(3, right);
    }

    private static LiveExamFragment exam(Activity activity) {
        for (Fragment f : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveExamFragment) {
                return (LiveExamFragment) f;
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
