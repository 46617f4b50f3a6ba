package com.syvatro.live.control.download.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.evdeto.wx.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvatro.live.account.RealmManager;
import com.syvatro.live.domain.realm.download.LessonRealm;
import com.syvatro.live.download.cache.M3u8DownloadManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/** Deleting a downloaded course removes its lessons' records and files. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedCurriculumAtyTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        ApiUrls.init(app);
        JsonObject user = server.login("13800000001", "secret1");
        LoginPrefs.setLoginUserInfo(app, new Gson().fromJson(user, WxUserInfo.class));
        AccountManager.offlineLogin(app);
        M3u8DownloadManager.getInstance().deleteAll(Arrays.asList("l1", "l2", "l3"));
        ShadowLooper.idleMainLooper();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15_000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    private static LessonRealm lesson(String lessonId) {
        return RealmManager.getInstance().getRealm().where(LessonRealm.class).equalTo("lessonId", lessonId).findFirst();
    }

    @Test
    public void deletingTheSelectedCourseRemovesItsLessons() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoExecuteDownloadAty.start(host, "c1", 0);
        final VideoExecuteDownloadAty download = Robolectric.buildActivity(VideoExecuteDownloadAty.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        waitFor(() -> download.findViewById(R.id.bottom_left_tv).isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        download.findViewById(R.id.bottom_left_tv).performClick();
        waitFor(() -> lesson("l1") != null && lesson("l1").getState() == 1);
        File files = new File(lesson("l1").getDownloadPath());
        assertTrue(files.exists());

        DownloadedCurriculumAty.start(download);
        Intent intent = shadowOf(download).getNextStartedActivity();
        while (!intent.getComponent().getClassName().endsWith("DownloadedCurriculumAty")) {
            intent = shadowOf(download).getNextStartedActivity();
        }
        DownloadedCurriculumAty downloads = Robolectric.buildActivity(DownloadedCurriculumAty.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        downloads.getTitleBar().getRightText().performClick(); // manage
        Thread.sleep(250);
        // nothing selected yet: delete stays off
        assertFalse(downloads.findViewById(R.id.bottom_right_cl).isEnabled());
        downloads.findViewById(R.id.bottom_left_tv).performClick(); // select all
        Thread.sleep(250);
        assertTrue(downloads.findViewById(R.id.bottom_right_cl).isEnabled());
        downloads.findViewById(R.id.bottom_right_cl).performClick(); // delete
        ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_sure).performClick();
        waitFor(() -> lesson("l1") == null && !files.exists());

        assertEquals(null, lesson("l1"));
        assertFalse(files.exists());
    }
}
