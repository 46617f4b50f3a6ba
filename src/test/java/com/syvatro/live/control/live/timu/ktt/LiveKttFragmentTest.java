package com.syvatro.live.control.live.timu.ktt;

import static com.syvatro.live.control.live.LiveRoomTestSupport.fragment;
import static com.syvatro.live.control.live.LiveRoomTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.live.LiveRoomTestSupport;
import com.syvatro.live.control.timu.TimuTestSupport;
import com.syvatro.live.prefs.QuestionTemplatePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import server.StandInServer;

/**
 * In-class exercise from its start: the class system opens a round in the room's chat room, the
 * exercise screen loads the round, the student answers, and when the round's countdown ends the
 * answers are submitted by themselves and marked by the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveKttFragmentTest {

    @Test
    public void roundIsAnsweredAndSubmittedWhenTheCountdownEnds() {
        StandInServer server = LiveRoomTestSupport.startWithIm();
        server.data().getAsJsonObject("spoken").getAsJsonObject("room").addProperty("countdown", 3);
        LiveActivity activity = LiveRoomTestSupport.enterRoom(server, "l1");

        LiveRoomTestSupport.sendSys("system", 1, "{\"countdown_in_secs\":3,\"current_round_num\":1,\"doing_exercise_count\":1}");
        waitFor(() -> loaded(fragment(activity, LiveKttFragment.class)));
        LiveKttFragment ktt = fragment(activity, LiveKttFragment.class);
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
        assertEquals(1, TimuTestSupport.markedRight(server));
    }

    private static boolean loaded(LiveKttFragment ktt) {
        return ktt != null && ktt.isDataLoaded() && ktt.getAllTikuAnswers() != null && ktt.getAllTikuAnswers().size() == 1;
    }
}
