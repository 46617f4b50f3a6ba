package com.syvatro.live.control.live.timu.ktt;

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
 * Entrance diagnostic from its start: the class system opens the diagnostic in the room's chat
 * room, the screen loads it, the student answers and submits from the answer sheet, and the
 * stand-in marks the answers; the room then shows the marked round.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveEnteringTestFragmentTest {

    @Test
    public void diagnosticIsAnsweredSubmittedAndMarked() {
        StandInServer server = LiveRoomTestSupport.startWithIm();
        LiveActivity activity = LiveRoomTestSupport.enterRoom(server, "l1");
        waitFor(() -> fragment(activity, LiveEnteringTestFragment.class) != null
                && fragment(activity, LiveEnteringTestFragment.class).getView() != null);

        LiveRoomTestSupport.sendSys("system", 90, "{\"lesson_id\":\"l1\",\"countdown_in_secs\":60}");
        LiveEnteringTestFragment entering = fragment(activity, LiveEnteringTestFragment.class);
        waitFor(() -> entering.isDataLoaded() && entering.getAllTikuAnswers() != null && entering.getAllTikuAnswers().size() == 1);

        ArrayList<String> answer = new ArrayList<>(Arrays.asList("A"));
        entering.getTikuAnswer(0).setAnswers(answer);
        entering.setTikuAnswers(0, answer);
        entering.submitAnswers();
        waitFor(() -> server.last("before_class_exercise/rex/submit") != null);
        JsonObject titles = server.last("before_class_exercise/rex/submit").json().getAsJsonObject("titles");
        assertEquals("A", titles.getAsJsonArray("1001").get(0).getAsString());
        assertEquals(1, TimuTestSupport.markedRight(server));
    }
}
