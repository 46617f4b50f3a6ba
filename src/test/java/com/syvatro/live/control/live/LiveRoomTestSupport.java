package com.syvatro.live.control.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.live.im.ConferenceConfig;
import com.syvatro.live.control.live.im.ImUserHelper;
import com.syvatro.live.control.live.im.LiveImListener;
import com.syvatro.live.control.live.im.LiveImListenerAdapter;
import com.syvatro.live.domain.common.sysmsg.BaseSysMsg;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Set-up of the live-room tests: the stand-in server with the student s1 logged in (through
 * CoursesTestSupport), the IM stand-in, LiveActivity started into a lesson's room, messages of the
 * class system and teachers sent into the room's chat room (room-l1), and waiting for results.
 */
public final class LiveRoomTestSupport {

    public static final String ROOM = "room-l1";

    private LiveRoomTestSupport() {
    }

    /** Starts the stand-in server (reset) and logs in 13800000001 (student s1) with the login screen's request. */
    public static StandInServer startLoggedIn() {
        StandInServer server = CoursesTestSupport.startServer();
        CoursesTestSupport.login("13800000001", "secret1");
        return server;
    }

    /** startLoggedIn, then starts the IM stand-in as the app does. */
    public static StandInServer startWithIm() {
        StandInServer server = startLoggedIn();
        ImUserHelper.initNim(RuntimeEnvironment.getApplication(), true);
        return server;
    }

    /** Starts LiveActivity into the lesson's room as LiveActivity.start does. */
    public static LiveActivity openRoom(String lessonId, int buyStatus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        intent.putExtra("lesson_id", lessonId);
        intent.putExtra("exam_id", "");
        intent.putExtra("buyStatus", buyStatus);
        return Robolectric.buildActivity(LiveActivity.class, intent).setup().visible().get();
    }

    /** openRoom (bought), then waits until the room has joined the lesson and logged in to the IM. */
    public static LiveActivity enterRoom(StandInServer server, String lessonId) {
        LiveActivity activity = openRoom(lessonId, 2);
        waitFor(() -> "s1".equals(NimServer.get().loggedInAccount()) && server.last("rex/user/join") != null);
        return activity;
    }

    /**
     * Without the activity: logs s1 in to the IM stand-in through the room's ConferenceConfig and
     * enters room-l1, as LiveActivity does. A null listener ignores what arrives.
     */
    public static ConferenceConfig enterChatRoom(LiveImListener listener) {
        ImUserHelper.initNim(RuntimeEnvironment.getApplication(), true);
        ConferenceConfig config = new ConferenceConfig(listener != null ? listener : new LiveImListenerAdapter() {
            @Override
            public void onSysMsg(SessionTypeEnum sessionType, String sessionId, BaseSysMsg sysMsg) {
            }
        });
        config.login("s1", "im-s1");
        idle();
        NIMClient.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData(ROOM));
        idle();
        return config;
    }

    /** Sends a system message {sysType, content} from the account (the class system or a teacher) into room-l1. */
    public static void sendSys(String from, int sysType, String content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("sysType", sysType);
        msg.addProperty("content", content);
        NimServer.get().sendCustom(from, SessionTypeEnum.ChatRoom, ROOM, msg.toString());
    }

    /** The screen's (the room's) fragment of this class, or null while it has none. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** How many requests ending in pathEnd the server has received. */
    public static int count(StandInServer server, String pathEnd) {
        int n = 0;
        for (StandInServer.Request request : server.received()) {
            n += request.path.endsWith(pathEnd) ? 1 : 0;
        }
        return n;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after a minute. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The room's buttons ignore a second tap within a second. */
    public static void pauseForTheClickGuard() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
