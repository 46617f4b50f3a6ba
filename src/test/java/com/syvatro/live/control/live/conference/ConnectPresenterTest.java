package com.syvatro.live.control.live.conference;

import static com.syvatro.live.control.live.LiveRoomTestSupport.idle;
import static com.syvatro.live.control.live.LiveRoomTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvatro.live.control.live.LiveRoomTestSupport;
import com.syvatro.live.control.live.im.ConferenceConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * Going on the mic: asking joins the lesson's queue on the server, cancelling leaves it, and a
 * third cancel within ten seconds makes the student rest; the class system's apply count arrives
 * over IM.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectPresenterTest {

    private StandInServer server;
    private final RecordingPanel panel = new RecordingPanel();
    private ConnectPresenter presenter;

    @Before
    public void setUp() {
        server = LiveRoomTestSupport.startLoggedIn();
        // Granted before start, because asking for the mic needs audio recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Passing null installs a listener that ignores system messages; the returned config,
        // logged in as s1 inside room-l1, is what the presenter is started with.
        ConferenceConfig config = LiveRoomTestSupport.enterChatRoom(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        presenter = new ConnectPresenter();
        presenter.start(activity, panel, config, "l1");
        // The meeting info loads asynchronously; the tests below run only once it is there.
        waitFor(() -> presenter.getMeetingInfo() != null);
    }

    @Test
    public void askingJoinsTheQueueAndCancellingLeavesIt() {
        presenter.startConference();
        // In these tests state 1 follows asking and state 0 follows cancelling; the server queue
        // is read only after the panel shows the state.
        waitFor(() -> panel.last() == 1);
        assertEquals(1, queue().size());
        assertEquals("s1", queue().get(0).getAsString());

        presenter.stopConference();
        waitFor(() -> panel.last() == 0);
        assertEquals(0, queue().size());
    }

    @Test
    public void theThirdCancelWithinTenSecondsMakesTheStudentRest() {
        // Two full ask-and-cancel cycles come before the third. Each waitFor returns as soon as
        // the state changes, so all three cancels fall well inside ten seconds.
        for (int i = 0; i < 2; i++) {
            presenter.startConference();
            waitFor(() -> panel.last() == 1);
            presenter.stopConference();
            waitFor(() -> panel.last() == 0);
        }
        presenter.startConference();
        waitFor(() -> panel.last() == 1);
        presenter.stopConference();
        // The third cancel ends in state 3 rather than 0.
        waitFor(() -> panel.last() == 3);

        // Resting: asking is not possible, so a further cancel does nothing.
        int calls = panel.states.size();
        presenter.stopConference();
        idle();
        // An unchanged count of recorded states shows that the extra stop reached the panel with
        // nothing.
        assertEquals(calls, panel.states.size());
    }

    @Test
    public void theApplyCountFromTheClassSystemReachesThePanel() {
        // Sent from the account "system" into room-l1 as a custom message whose content JSON
        // carries apply_count 5.
        LiveRoomTestSupport.sendSys("system", 29, "{\"apply_count\":5}");
        idle();

        assertEquals(5, panel.applyCount);
        // The same message is expected to set the panel's speaker state to 8 as well.
        assertEquals(8, panel.speaker);
    }

    /**
     * Reads live.mic_queue.l1 from the server's data; Gson returns null when there is no l1 entry.
     */
    private JsonArray queue() {
        JsonObject queues = server.data().getAsJsonObject("live").getAsJsonObject("mic_queue");
        return queues.getAsJsonArray("l1");
    }

    /** The mic panel as the presenter drives it; it records the states it is given. */
    private static class RecordingPanel implements RemoteConferenceUi {
        /**
         * Every connect state in the order the presenter sent it.
         */
        final List<Integer> states = new ArrayList<>();
        /**
         * -1 marks a value the presenter has not set yet.
         */
        int applyCount = -1;
        int speaker = -1;

        /**
         * -1 before any update; none of the awaited states is -1, so waitFor keeps polling.
         */
        int last() {
            return states.isEmpty() ? -1 : states.get(states.size() - 1);
        }

        @Override public void init() { }
        @Override public void updateConnectState(int state) { states.add(state); }
        @Override public void updateSpeakerState(int state) { speaker = state; }
        @Override public void updateApplyCount(int count) { applyCount = count; }
        @Override public void updateVolume(boolean techVolume, boolean meVolume) { }
        @Override public void setFolded(boolean folded) { }
    }
}
