package com.syvatro.live.control.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evdeto.wx.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.syvatro.live.control.live.im.ImUserHelper;
import com.syvatro.live.control.live.widget.LiveBottomLayout;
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

import java.util.concurrent.Callable;

import server.StandInServer;

/** Chatting privately with the class tutor (A3): the tutor's message counts as unread, the answer reaches the tutor. */
@RunWith(RobolectricTestRunner.class)
public class LiveTutorChatTest {

    private StandInServer server;
    private LiveActivity activity;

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
        Intent intent = new Intent(app, LiveActivity.class);
        intent.putExtra("lesson_id", "l1");
        activity = Robolectric.buildActivity(LiveActivity.class, intent).setup().visible().get();
        waitFor(() -> "s1".equals(NimServer.get().loggedInAccount()) && server.last("rex/user/join") != null);
    }

    @Test
    public void theTutorsMessageIsUnreadUntilOpenedAndTheAnswerReachesTheTutor() {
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
        pauseForTheClickGuard();
        activity.findViewById(R.id.chat_input_send_textview1).performClick();
        idle();
        assertEquals(1, NimServer.get().messagesTo("tutor1").size());
        assertEquals("What is x?", NimServer.get().messagesTo("tutor1").get(0).getContent());
    }

    private static void pauseForTheClickGuard() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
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
