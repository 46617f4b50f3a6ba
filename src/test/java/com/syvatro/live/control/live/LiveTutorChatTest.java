package com.syvatro.live.control.live;

import static com.syvatro.live.control.live.LiveRoomTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.evdeto.wx.R;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.syvatro.live.control.live.widget.LiveBottomLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chatting privately with the class tutor: the tutor's message counts as unread, the answer reaches the tutor. */
@RunWith(RobolectricTestRunner.class)
public class LiveTutorChatTest {

    @Test
    public void theTutorsMessageIsUnreadUntilOpenedAndTheAnswerReachesTheTutor() {
        LiveActivity activity = LiveRoomTestSupport.enterRoom(LiveRoomTestSupport.startWithIm(), "l1");
        // Sent as P2P to s1, the account enterRoom waited to see logged in, so the room counts it
        // as one unread message and the badge reads "1".
        NimServer.get().sendText("tutor1", "Tutor Wang", SessionTypeEnum.P2P, "s1", "Any questions?", null);
        idle();
        LiveBottomLayout bottom = activity.findViewById(R.id.live_bootom_bar);
        assertEquals("1", bottom.getTeacherChatView().getMsgCountText().getText().toString());

        activity.showChatToTeacher();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_chat_single_view).getVisibility());
        assertEquals(View.GONE, bottom.getTeacherChatView().getMsgCountText().getVisibility());

        // An empty message is not sent.
        activity.findViewById(R.id.chat_input_send_textview1).performClick();
        idle();
        assertTrue(NimServer.get().messagesTo("tutor1").isEmpty());

        ((EditText) activity.findViewById(R.id.chat_input_edittext)).setText("What is x?");
        // The room's buttons ignore a second tap within a second. Without this pause the real send
        // tap, coming right after the empty one, would be swallowed and nothing would reach
        // tutor1.
        LiveRoomTestSupport.pauseForTheClickGuard();
        activity.findViewById(R.id.chat_input_send_textview1).performClick();
        idle();
        // Exactly one message at tutor1 also confirms that the earlier empty tap sent nothing.
        assertEquals(1, NimServer.get().messagesTo("tutor1").size());
        assertEquals("What is x?", NimServer.get().messagesTo("tutor1").get(0).getContent());
    }
}
