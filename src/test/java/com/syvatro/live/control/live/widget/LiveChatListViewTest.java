/*
 * Each test logs in, enters the chat room with a null argument and builds a LiveChatListView whose
 * presenter is an ImMessageSender for room-l1, backed by a ChatMessageFactory for tutor1 and
 * student s1. Messages go in through the view, sending is driven by idling the main looper, and
 * results are read back from the list's ChatMessageAdapter and from what NimServer recorded for
 * the room.
 */
package com.syvatro.live.control.live.widget;

import static com.syvatro.live.control.live.LiveRoomTestSupport.idle;
import static com.syvatro.live.control.live.LiveRoomTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.syvatro.live.account.SensitiveWordManager;
import com.syvatro.live.control.live.LiveRoomTestSupport;
import com.syvatro.live.control.live.chat.ChatItem;
import com.syvatro.live.control.live.im.ImUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chatting with the room: a message typed into the live chat is sent to the room through the
 * IM stand-in and shows its send status; a failed one is resent; a sensitive one is held back.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveChatListViewTest {

    private LiveChatListView chatList;
    /**
     * Taken from the view's RecyclerView in setUp; the tests read each message's send status from
     * it.
     */
    private ChatMessageAdapter adapter;

    @Before
    public void setUp() {
        LiveRoomTestSupport.startLoggedIn();
        LiveRoomTestSupport.enterChatRoom(null);

        chatList = new LiveChatListView(RuntimeEnvironment.getApplication());
        ChatMessageFactory factory = new ChatMessageFactory("tutor1", "s1");
        // The combo of 3 is what the sent message's user map reports as continue_true_num.
        factory.setMaxCombo(3, true);
        chatList.setPresenter(new ImMessageSender("room-l1", "Class 1", factory, "l1"));
        // The cast relies on the view having installed a ChatMessageAdapter on chat_list_rv while
        // it was constructed.
        adapter = (ChatMessageAdapter) ((RecyclerView) chatList.findViewById(R.id.chat_list_rv)).getAdapter();
    }

    @Test
    public void aSentMessageReachesTheRoomAndShowsSent() {
        chatList.addTextMessage("hello class");
        ChatItem<ImUser> item = adapter.getMessage(adapter.getMessageCount() - 1);
        // Before the looper runs, the new item is already in the list, marked SENDING and from me.
        assertEquals(SendStatus.SENDING, item.sendStatus);
        assertEquals(ChatSenderType.FROM_ME, item.sender);
        // Running the queued main-thread work lets the send finish and the item's status change.
        idle();

        List<IMMessage> sent = NimServer.get().messagesTo("room-l1");
        assertEquals(1, sent.size());
        assertEquals("hello class", sent.get(0).getContent());
        // The sender's identity travels in the message's remote extension, as a user map carrying
        // the factory's student id.
        assertEquals("s1", ((java.util.Map<?, ?>) sent.get(0).getRemoteExtension().get("user")).get("id"));
        assertEquals(3, ((java.util.Map<?, ?>) sent.get(0).getRemoteExtension().get("user")).get("continue_true_num"));
        assertEquals(SendStatus.SUCCESS, item.sendStatus);
        // Still one entry: the send result updates the existing item instead of adding another.
        assertTrue(adapter.getMessageCount() == 1);
    }

    @Test
    public void aFailedMessageIsMarkedAndResent() {
        // A muted room makes the send fail; the item records FAILURE and nothing reaches the room.
        NimServer.get().setRoomMuted("room-l1", true);
        chatList.addTextMessage("are you there");
        idle();
        ChatItem<ImUser> item = adapter.getMessage(0);
        assertEquals(SendStatus.FAILURE, item.sendStatus);
        assertTrue(NimServer.get().messagesTo("room-l1").isEmpty());

        NimServer.get().setRoomMuted("room-l1", false);
        // The resend works on the same item object, so the reference taken above shows the new
        // status.
        chatList.onResend(item);
        idle();

        assertEquals(SendStatus.SUCCESS, item.sendStatus);
        assertEquals("are you there", NimServer.get().messagesTo("room-l1").get(0).getContent());
    }

    @Test
    public void aMessageWithASensitiveWordIsHeldBack() {
        SensitiveWordManager.getInstance().init();
        // The word list loads asynchronously; waiting until a known word is recognized makes the
        // check below run against a loaded list.
        waitFor(() -> SensitiveWordManager.getInstance().containsSensitiveWord("badword", "chat"));

        chatList.addTextMessage("you bad word cheat");
        idle();

        // The held-back message stays in the list, marked IGNORE, and the room receives nothing.
        assertEquals(SendStatus.IGNORE, adapter.getMessage(0).sendStatus);
        assertTrue(NimServer.get().messagesTo("room-l1").isEmpty());
    }

    @Test
    public void aClassmatesMessageShowsAfterTheListIsTakenOffAndPutBackOnScreen() {
        // Attaches the list to a real window, lets it lay out, then detaches and re-attaches it,
        // so the message below arrives after a full detach.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        page.addView(chatList);
        idle();
        page.removeView(chatList);
        page.addView(chatList);

        // An incoming message from classmate s2, with the user map laid out the same way the
        // sender writes it.
        IMMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage("room-l1", "hi all");
        Map<String, Object> user = new HashMap<>();
        user.put("id", "s2");
        user.put("name", "Amy");
        user.put("is_num_one", false);
        user.put("continue_true_num", 0);
        Map<String, Object> extension = new HashMap<>();
        extension.put("user", user);
        message.setRemoteExtension(extension);
        chatList.addMessage(new ChatMessageFactory("tutor1", "s1").createChatMessage(0, message));
        // Advancing the looper clock by two seconds also runs delayed posts, which a plain idle
        // would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The classmate's message is the only entry, and its text is intact.
        assertEquals(1, adapter.getMessageCount());
        assertEquals("hi all", adapter.getMessage(0).text);
    }
}
