/*
 * Logs in, enters the chat room with a listener that only records what it receives, then pushes
 * messages through sendSys or NimServer.get() and idles so they are delivered before the asserts.
 * System messages and their session strings go into two lists kept in step, and chat messages into
 * a third. The tests show which types are parsed and delivered, that plain text goes to
 * onChatMsgs, that malformed or unknown messages are dropped, and that nothing arrives after
 * logout.
 */
package com.syvatro.live.control.live.im;

import static com.syvatro.live.control.live.LiveRoomTestSupport.idle;
import static com.syvatro.live.control.live.LiveRoomTestSupport.sendSys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.syvatro.live.control.live.LiveRoomTestSupport;
import com.syvatro.live.domain.common.sysmsg.BanChatRoomMsg;
import com.syvatro.live.domain.common.sysmsg.BanSysMsg;
import com.syvatro.live.domain.common.sysmsg.BaseSysMsg;
import com.syvatro.live.domain.common.sysmsg.RevocationSysMsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Live-room IM and system messages: what the class system and the teachers send through the IM
 * stand-in reaches the room's listener, parsed into the message types the room handles.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceConfigTest {

    /**
     * sysMsgs and sessions are filled together, so index i of each describes the same message.
     */
    private final List<BaseSysMsg> sysMsgs = new ArrayList<>();
    /**
     * Each entry is the session type's name, a colon, then the session id, as in
     * "ChatRoom:room-l1".
     */
    private final List<String> sessions = new ArrayList<>();
    private final List<IMMessage> chats = new ArrayList<>();
    private boolean loggedIn;
    private ConferenceConfig config;

    @Before
    public void setUp() {
        LiveRoomTestSupport.startLoggedIn();
        config = LiveRoomTestSupport.enterChatRoom(new LiveImListener() {
            @Override
            public void onLoggedIn() {
                loggedIn = true;
            }

            @Override
            public void onSysMsg(SessionTypeEnum sessionType, String sessionId, BaseSysMsg sysMsg) {
                sessions.add(sessionType + ":" + sessionId);
                sysMsgs.add(sysMsg);
            }

            @Override
            public void onChatMsgs(List<IMMessage> msg) {
                chats.addAll(msg);
            }

            // Status changes are ignored; no test checks them.
            @Override
            public void onChatRoomStatusChanged(StatusCode status, String roomId) {
            }
        });
    }

    @Test
    public void roomMessagesArriveAsTheirTypes() {
        // onLoggedIn already ran inside setUp's enterChatRoom.
        assertTrue(loggedIn);
        assertTrue(config.isConnected());

        // Arguments are sender, sysType and content JSON: type 3 arrives as BanSysMsg and type 22
        // as RevocationSysMsg.
        sendSys("teacher1", 3, "{\"user_id\":\"s1\"}");
        sendSys("teacher1", 22, "{\"chatroom_id\":\"room-l1\",\"msg_ids\":[\"m9\"]}");
        // Plain text reaches onChatMsgs only, which is why exactly two system messages are
        // expected.
        NimServer.get().sendText("s2", "Chen Mo", SessionTypeEnum.ChatRoom, "room-l1", "hello", null);
        idle();

        assertEquals(2, sysMsgs.size());
        assertTrue(sysMsgs.get(0) instanceof BanSysMsg);
        assertEquals(3, sysMsgs.get(0).getSysType());
        assertEquals("s1", ((BanSysMsg) sysMsgs.get(0)).getUserId());
        assertEquals("ChatRoom:room-l1", sessions.get(0));
        assertEquals("m9", ((RevocationSysMsg) sysMsgs.get(1)).getMsgIds()[0]);
        assertEquals(1, chats.size());
        assertEquals("hello", chats.get(0).getContent());
    }

    @Test
    public void aNotificationToTheStudentClosesTheChatRoom() {
        // A custom notification to s1 arrives as a P2P session named after its sender, "system";
        // sysType 14 parses as BanChatRoomMsg.
        NimServer.get().sendCustomNotification("system", "s1", "{\"sysType\":14,\"content\":\"{}\"}");
        idle();

        assertEquals(1, sysMsgs.size());
        assertTrue(sysMsgs.get(0) instanceof BanChatRoomMsg);
        assertEquals("P2P:system", sessions.get(0));
    }

    @Test
    public void aMalformedOrUnknownMessageIsDropped() {
        // Neither invalid JSON nor the unknown type 999 with a content body reaches onSysMsg; both
        // parse to null in SysMsgParserTest.
        NimServer.get().sendCustom("teacher1", SessionTypeEnum.ChatRoom, "room-l1", "{not json");
        NimServer.get().sendCustom("teacher1", SessionTypeEnum.ChatRoom, "room-l1", "{\"sysType\":999,\"content\":\"{}\"}");
        idle();

        assertTrue(sysMsgs.isEmpty());
    }

    @Test
    public void afterLogoutNothingArrives() {
        // Logging out first means the type 15 notification sent after it is not delivered.
        config.logout();
        NimServer.get().sendCustomNotification("system", "s1", "{\"sysType\":15,\"content\":\"{}\"}");
        idle();

        assertTrue(sysMsgs.isEmpty());
        assertTrue(!config.isConnected());
    }
}
