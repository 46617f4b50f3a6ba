package com.syvatro.live.control.live.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.live.LiveRoomTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.StandInServer;

/**
 * Signing in during a live lesson: the prompt greets the student, the tap signs in with the
 * stand-in, which adds the sign-in points to the student's points in the lesson, and the prompt
 * closes after the points animation (long before its countdown).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFragmentTest {

    @Test
    public void signingInEarnsThePointsAndClosesThePrompt() {
        StandInServer server = LiveRoomTestSupport.startWithIm();
        LiveActivity room = LiveRoomTestSupport.enterRoom(server, "l1");
        SignInFragment prompt = SignInFragment.newInstance("l1", "k1", "Lin Xiao", 600);
        room.getSupportFragmentManager().beginTransaction().add(R.id.live_root_layout, prompt).commitNow();
        assertEquals("Lin Xiao同学好～", ((TextView) prompt.getView().findViewById(R.id.sign_in_name)).getText().toString());

        prompt.getView().findViewById(R.id.sign_in_button).performClick();
        LiveRoomTestSupport.waitFor(() -> server.last("xpoint/sign-in") != null);
        // The points animation runs on the clock: at most 30 s of it, far below the 600 s countdown.
        for (int i = 0; i < 300 && LiveRoomTestSupport.fragment(room, SignInFragment.class) != null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNull(LiveRoomTestSupport.fragment(room, SignInFragment.class));
        assertEquals(10, points(server, "s1", "l1"));
        assertEquals(1, LiveRoomTestSupport.count(server, "xpoint/sign-in"));
    }

    private static int points(StandInServer server, String studentId, String lessonId) {
        for (JsonElement e : server.data().getAsJsonObject("live").getAsJsonArray("points")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("student_id").getAsString().equals(studentId) && p.get("lesson_id").getAsString().equals(lessonId)) {
                return p.get("num").getAsInt();
            }
        }
        return 0;
    }
}
