package com.syvatro.live.control.live.timu.khzy;

import static com.syvatro.live.control.live.LiveRoomTestSupport.fragment;
import static com.syvatro.live.control.live.LiveRoomTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.live.LiveRoomTestSupport;
import com.syvatro.live.control.timu.TimuTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import server.StandInServer;

/**
 * Exit diagnostic (homework) in the room from its start: the class system opens it in the room's
 * chat room, the student answers, the answers survive a reload of the homework, and the submitted
 * answers are marked by the stand-in (one right, one wrong).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveHomeworkFragmentTest {

    @Test
    public void answersSurviveAReloadAndAreMarkedOnSubmit() {
        StandInServer server = LiveRoomTestSupport.startWithIm();
        LiveActivity activity = LiveRoomTestSupport.enterRoom(server, "l1");
        waitFor(() -> fragment(activity, LiveHomeworkFragment.class) != null
                && fragment(activity, LiveHomeworkFragment.class).getView() != null);
        LiveHomeworkFragment homework = fragment(activity, LiveHomeworkFragment.class);

        reopen(server, homework);
        ArrayList<String> right = new ArrayList<>(Arrays.asList("A"));
        homework.getTikuAnswer(0).setAnswers(right);
        homework.setTikuAnswers(0, right);
        ArrayList<String> wrong = new ArrayList<>(Arrays.asList("B"));
        homework.getTikuAnswer(1).setAnswers(wrong);
        homework.setImageAnswers(1, wrong);

        reopen(server, homework);
        assertEquals("B", homework.getTikuAnswer(1).getAnswers().get(0));

        homework.submitAnswers();
        waitFor(() -> server.last("after_class_exercise/rex/submit") != null);
        JsonObject titles = server.last("after_class_exercise/rex/submit").json().getAsJsonObject("titles");
        assertEquals("A", titles.getAsJsonArray("1001").get(0).getAsString());
        assertEquals("B", titles.getAsJsonArray("1002").get(0).getAsString());
        assertEquals(1, TimuTestSupport.markedRight(server));
    }

    /** The class system opens the homework (again); waits until the room has reloaded it. */
    private static void reopen(StandInServer server, LiveHomeworkFragment homework) {
        int lists = LiveRoomTestSupport.count(server, "after_class_exercise/rex/list");
        LiveRoomTestSupport.sendSys("system", 50, "{\"lesson_id\":\"l1\"}");
        waitFor(() -> LiveRoomTestSupport.count(server, "after_class_exercise/rex/list") > lists && homework.isDataLoaded()
                && homework.getAllTikuAnswers().size() == 2);
    }
}
