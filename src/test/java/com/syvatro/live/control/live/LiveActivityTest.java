package com.syvatro.live.control.live;

import static com.syvatro.live.control.live.LiveRoomTestSupport.enterRoom;
import static com.syvatro.live.control.live.LiveRoomTestSupport.idle;
import static com.syvatro.live.control.live.LiveRoomTestSupport.openRoom;
import static com.syvatro.live.control.live.LiveRoomTestSupport.sendSys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.live.control.live.widget.InputView;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.welvitor.player.fragment.PlayerFragment;
import server.StandInServer;

/**
 * Attending a live class from its start and the room's handling of IM system messages:
 * the room joins the lesson on the stand-in server, logs in to the IM stand-in, enters the class's
 * chat room, and reacts to what the class system sends there.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    /**
     * Set before every test, so each test's data edits start from a newly started server.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        // startWithIm runs before every test, so edits to server data in one test start from a new
        // server in the next.
        server = LiveRoomTestSupport.startWithIm();
    }

    @Test
    public void theRoomJoinsTheLessonAndItsChatRoom() {
        LiveActivity activity = enterRoom(server, "l1");

        // The class system closes the discussion, then bans this student.
        sendSys("system", 14, "{}");
        // Idling after each message lets its effect be applied before the input is read.
        idle();
        TextView input = activity.findViewById(R.id.live_bootom_chat_input_tv);
        assertEquals("讨论区已关闭", input.getText().toString());
        // While the discussion is closed, the input is disabled as well as relabelled.
        assertFalse(input.isEnabled());

        sendSys("system", 15, "{}");
        idle();
        // Type 15 brings back the default hint and enables the input again.
        assertEquals("说点什么...", input.getText().toString());
        assertTrue(input.isEnabled());
    }

    @Test
    public void theTeachersQuestionShowsItsOptions() {
        LiveActivity activity = enterRoom(server, "l1");

        sendSys("teacher1", 9, "{\"round_num\":1,\"question_type\":1}");
        idle();

        View question = activity.findViewById(R.id.living_room_CRQ_layout);
        assertEquals(View.VISIBLE, question.getVisibility());
        // With round_num 1 and question_type 1, the panel must be visible and hold five child
        // views.
        assertEquals(5, ((ViewGroup) question).getChildCount());
    }

    @Test
    public void aTrialStudentCannotChat() {
        // The second argument sets the student's standing, as the variable names show: 1 for the
        // trial student, 2 for the one who bought.
        LiveActivity trial = openRoom("l1", 1);
        assertTrue(((InputView) trial.findViewById(R.id.live_input_view)).isInputDisabled());

        LiveActivity bought = openRoom("l1", 2);
        assertFalse(((InputView) bought.findViewById(R.id.live_input_view)).isInputDisabled());
    }

    @Test
    public void leavingWhileTheStreamPlaysAsksFirst() {
        LiveActivity activity = enterRoom(server, "l1");
        // Waits until the player fragment's video view reports playing, because the back tap is
        // tested in that state.
        LiveRoomTestSupport.waitFor(() -> ((PlayerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.live_player_fragment)).getVideoView().isPlaying());

        activity.findViewById(R.id.live_top_back_iv).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // Until confirmed, the room stays open; clicking tv_sure then finishes it.
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.tv_sure).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStudentKickedByALoginElsewhereIsTold() {
        LiveActivity activity = enterRoom(server, "l1");

        // The same student joins from another device; the network then changes, and the room's
        // heartbeat is refused.
        server.data().getAsJsonObject("live").getAsJsonObject("tokens").addProperty("s1", "other-device");
        // Sent through the activity so the room's own receiver sees a network change.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Polls until a CommonDialog is the latest dialog, since the refusal comes back from the
        // server after the broadcast.
        LiveRoomTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.liveroom_kicked_tips),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void withoutALoginTheRoomCloses() {
        AccountManager.userLogout();

        // Even with the bought standing, the room finishes at once when no one is logged in.
        assertTrue(openRoom("l1", 2).isFinishing());
    }

    @Test
    public void withoutALoginTheClosedRoomIsDestroyed() {
        AccountManager.userLogout();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        intent.putExtra("lesson_id", "l1");
        // setup drives the room through its start-up steps even though it is already finishing
        // without a login.
        ActivityController<LiveActivity> room = Robolectric.buildActivity(LiveActivity.class, intent).setup();

        // The teardown calls must complete without error and leave the activity destroyed.
        room.pause().stop().destroy();
        assertTrue(room.get().isDestroyed());
    }
}
