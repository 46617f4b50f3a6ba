package com.syvatro.live.control.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.NimServer;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.StandInServer;

/** Key points (A6): the list of the lesson's key points opens from the room, and one is deleted. */
@RunWith(RobolectricTestRunner.class)
public class LiveKeyPointTest {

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
    public void theListShowsTheLessonsKeyPointsAndOneIsDeleted() {
        activity.showKeyPointList();
        waitFor(() -> "2".equals(text(R.id.page_total_num_textview)));
        assertEquals("负数加法", text(R.id.key_point_name_textview));

        activity.findViewById(R.id.key_point_delete_imageview).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        View delete = find(dialog.getWindow().getDecorView(), "删除");
        delete.performClick();

        waitFor(() -> !hasFocus("f1"));
        waitFor(() -> "1".equals(text(R.id.page_total_num_textview)));
    }

    private boolean hasFocus(String focusId) {
        for (JsonElement e : server.data().getAsJsonObject("curriculum").getAsJsonArray("focus")) {
            if (e.getAsJsonObject().get("focus_id").getAsString().equals(focusId)) {
                return true;
            }
        }
        return false;
    }

    private String text(int id) {
        View view = activity.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
