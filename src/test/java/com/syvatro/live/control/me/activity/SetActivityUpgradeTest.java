package com.syvatro.live.control.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.google.gson.JsonObject;
import com.syvatro.live.MainApplication;
import com.syvatro.live.UpgradeActivity;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.common.activity.ActivityStack;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * Settings' 检查更新: with a newer version on the upgrade server the upgrade screen opens with
 * that version and its features, and 开始下载 downloads the package; with none, nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SetActivityUpgradeTest {

    @Test
    public void checkOpensUpgradeScreenForNewerVersionAndDownloads() {
        ActivityStack.getInstance().getActivities().clear();
        StandInServer server = AccountTestSupport.loggedIn();
        // The SDKs start as when the agreement is accepted; their start checks once (no newer version).
        MainApplication.getApplication().initAllSdk();
        // Waiting for the first upgrade request lets the start-up check answer before the screen
        // opens, so the null check below sees that check's outcome rather than a request still in
        // flight.
        AccountTestSupport.await(() -> server.last("common/upgrade") != null);
        SetActivity settings = AccountTestSupport.open(SetActivity.class);
        AccountTestSupport.afterDebounce();
        // Null means the start-up check, made against the server's current version_code, started
        // no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        JsonObject latest = server.data().getAsJsonObject("common").getAsJsonObject("upgrade");
        // Adding one makes the served version newer than the one the first check saw; if it served
        // 12 it now serves 13, and the name and feature set below are what the upgrade screen must
        // show.
        latest.addProperty("version_code", latest.get("version_code").getAsInt() + 1);
        latest.addProperty("version_name", "9.9.9");
        latest.addProperty("new_feature", "更快的直播");
        settings.findViewById(R.id.set_update_layout).performClick();
        // A one-element array lets the await lambda store the started intent, since a lambda can
        // capture only effectively final locals.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null result is
        // kept here instead of being read a second time.
        AccountTestSupport.await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(UpgradeActivity.class.getName(), started[0].getComponent().getClassName());

        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, started[0]).setup().get();
        // The served version_name is shown with a leading v, so 9.9.9 appears as v9.9.9.
        assertEquals("v9.9.9", ((TextView) upgrade.findViewById(R.id.upgrade_version_tv)).getText().toString());
        assertEquals("更快的直播", ((TextView) upgrade.findViewById(R.id.upgrade_feature_tv)).getText().toString());
        TextView download = upgrade.findViewById(R.id.upgrade_start_download_tv);
        assertEquals("开始下载", download.getText().toString());
        download.performClick();
        AccountTestSupport.await(() -> Beta.getStrategyTask().getStatus() == DownloadTask.COMPLETE);
        assertEquals(DownloadTask.COMPLETE, Beta.getStrategyTask().getStatus());
        assertNotNull(server.last("files/upgrade.apk"));
    }
}
