package com.syvatro.live.control.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.syvatro.live.control.live.im.ImUserHelper;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.prefs.LoginPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Attending a live class from its start (A1) and the room's handling of IM system messages (A2):
 * the room joins the lesson on the stand-in server, logs in to the IM stand-in, enters the class's
 * chat room, and reacts to what the class system sends there.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    private StandInServer server;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        server.reset();
        ApiUrls.init(app);
        WebUrls.init(app);
        JsonObject user = server.login("13800000001", "secret1");
        LoginPrefs.setLoginUserInfo(app, new Gson().fromJson(user, WxUserInfo.class));
        AccountManager.offlineLogin(app);
        ImUserHelper.initNim(app, true);
    }

    private LiveActivity open(String lessonId, int buyStatus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class);
        intent.putExtra("lesson_id", lessonId);
        intent.putExtra("exam_id", "");
        intent.putExtra("buyStatus", buyStatus);
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void theRoomJoinsTheLessonAndItsChatRoom() {
        LiveActivity activity = open("l1", 2);
        waitFor(() -> "s1".equals(NimServer.get().loggedInAccount()) && server.last("rex/user/join") != null);

        // The class system closes the discussion, then bans this student.
        NimServer.get().sendCustom("system", SessionTypeEnum.ChatRoom, "room-l1", "{\"sysType\":14,\"content\":\"{}\"}");
        idle();
        TextView input = activity.findViewById(R.id.live_bootom_chat_input_tv);
        assertEquals("讨论区已关闭", input.getText().toString());
        assertFalse(input.isEnabled());

        NimServer.get().sendCustom("system", SessionTypeEnum.ChatRoom, "room-l1", "{\"sysType\":15,\"content\":\"{}\"}");
        idle();
        assertEquals("说点什么...", input.getText().toString());
        assertTrue(input.isEnabled());
    }

    @Test
    public void theTeachersQuestionShowsItsOptions() {
        LiveActivity activity = open("l1", 2);
        waitFor(() -> "s1".equals(NimServer.get().loggedInAccount()) && server.last("rex/user/join") != null);

        NimServer.get().sendCustom("teacher1", SessionTypeEnum.ChatRoom, "room-l1",
                "{\"sysType\":9,\"content\":\"{\\\"round_num\\\":1,\\\"question_type\\\":1}\"}");
        idle();

        View question = activity.findViewById(R.id.living_room_CRQ_layout);
        assertEquals(View.VISIBLE, question.getVisibility());
        assertEquals(5, ((android.view.ViewGroup) question).getChildCount());
    }

    @Test
    public void aTrialStudentCannotChat() {
        LiveActivity trial = open("l1", 1);
        assertTrue(((com.syvatro.live.control.live.widget.InputView) trial.findViewById(R.id.live_input_view)).isInputDisabled());

        LiveActivity bought = open("l1", 2);
        assertFalse(((com.syvatro.live.control.live.widget.InputView) bought.findViewById(R.id.live_input_view)).isInputDisabled());
    }

    @Test
    public void withoutALoginTheRoomCloses() {
        AccountManager.userLogout();
        LiveActivity activity = open("l1", 2);

        assertTrue(activity.isFinishing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) {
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
}
