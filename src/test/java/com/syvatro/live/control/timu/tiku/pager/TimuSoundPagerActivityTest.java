package com.syvatro.live.control.timu.tiku.pager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.prefs.LoginPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Reviewing spoken results: the pager opens the lesson's spoken records at the asked page; a
 * lesson without records shows the retry tips.
 */
@RunWith(RobolectricTestRunner.class)
public class TimuSoundPagerActivityTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        ApiUrls.init(app);
        JsonObject user = server.login("13800000001", "secret1");
        LoginPrefs.setLoginUserInfo(app, new Gson().fromJson(user, WxUserInfo.class));
        AccountManager.offlineLogin(app);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    private TimuSoundPagerActivity open(String lessonId, int position) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TimuSoundPagerActivity.startPosition(host, 18, lessonId, position, true);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(TimuSoundPagerActivity.class, intent).setup().visible().get();
    }

    @Test
    public void recordsOpenAtTheAskedPage() throws Exception {
        final TimuSoundPagerActivity activity = open("l3", 1);
        final TextView total = activity.findViewById(R.id.tv_total_num);
        waitFor(() -> "/2".contentEquals(total.getText()));
        assertEquals("/2", total.getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_current_num)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_next_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_previous_btn).getVisibility());
    }

    @Test
    public void lessonWithoutRecordsShowsRetryTips() throws Exception {
        final TimuSoundPagerActivity activity = open("l1", 0);
        final View tips = activity.findViewById(R.id.common_tips_view);
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tips.getVisibility());
    }
}
