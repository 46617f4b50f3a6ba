package com.syvatro.live.control.download.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvatro.live.account.RealmManager;
import com.syvatro.live.control.demand.VodActivity;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.StandInServer;
import tv.danmaku.ijk.media.widget.VideoView;

/**
 * Downloading a course's replays: the downloadable lessons are listed, "download all" fetches each
 * lesson's playlist and segments into files, and the course then shows among the downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoExecuteDownloadAtyTest {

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
        // no downloads kept from an earlier test
        M3u8DownloadManager.getInstance().deleteAll(Arrays.asList("l1", "l2", "l3"));
        ShadowLooper.idleMainLooper();
        // a device with 1 GB free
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

    private VideoExecuteDownloadAty openCourse(String curriculumId) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoExecuteDownloadAty.start(host, curriculumId, 0);
        Intent intent = shadowOf(host).getNextStartedActivity();
        final VideoExecuteDownloadAty activity = Robolectric.buildActivity(VideoExecuteDownloadAty.class, intent).setup().get();
        waitFor(() -> server.last("playback/download/list") != null && activity.findViewById(R.id.bottom_left_tv).isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void aFullDeviceQueuesNothing() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 0, 0);
        VideoExecuteDownloadAty activity = openCourse("c1");

        activity.findViewById(R.id.bottom_left_tv).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertEquals(0, RealmManager.getInstance().getRealm().where(LessonRealm.class).findAll().size());
        assertEquals(null, server.last("index.m3u8"));
        assertTrue(activity.findViewById(R.id.bottom_left_tv).isEnabled());
    }

    @Test
    public void downloadAllSavesTheEndedLessonsAndListsTheCourse() throws Exception {
        VideoExecuteDownloadAty activity = openCourse("c1");
        activity.findViewById(R.id.bottom_left_tv).performClick();
        waitFor(() -> lesson("l1") != null && lesson("l1").getState() == 1);

        LessonRealm done = lesson("l1");
        assertNotNull(done);
        assertEquals(1, done.getState());
        // the lesson's three segments, as the server sent them
        int segments = 0;
        for (File file : new File(done.getDownloadPath()).listFiles()) {
            if (new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("segment ")) {
                segments++;
            }
        }
        assertEquals(3, segments);
        // l2 is still to be given, so it is not downloaded
        LessonRealm later = lesson("l2");
        assertTrue(later == null || later.getState() != 1);

        DownloadedCurriculumAty.start(activity);
        Intent list = shadowOf(activity).getNextStartedActivity();
        while (list != null && !list.getComponent().getClassName().endsWith("DownloadedCurriculumAty")) {
            list = shadowOf(activity).getNextStartedActivity();
        }
        DownloadedCurriculumAty downloads = Robolectric.buildActivity(DownloadedCurriculumAty.class, list).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = downloads.findViewById(R.id.video_download_rv);
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void aDownloadedLessonPlaysOfflineFromItsFiles() throws Exception {
        VideoExecuteDownloadAty download = openCourse("c1");
        download.findViewById(R.id.bottom_left_tv).performClick();
        waitFor(() -> lesson("l1") != null && lesson("l1").getState() == 1);

        DownloadedVideoAty.start(download, "c1", "Algebra basics", false);
        Intent list = shadowOf(download).getNextStartedActivity();
        while (!list.getComponent().getClassName().endsWith("DownloadedVideoAty")) {
            list = shadowOf(download).getNextStartedActivity();
        }
        DownloadedVideoAty lessons = Robolectric.buildActivity(DownloadedVideoAty.class, list).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = lessons.findViewById(R.id.video_download_lesson_rv);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent play = shadowOf(lessons).getNextStartedActivity();
        assertTrue(play.getBooleanExtra(VodActivity.KEY_LOCAL, false));
        final int requestsBefore = server.received().size();
        VodActivity vod = Robolectric.buildActivity(VodActivity.class, play).setup().get();
        final VideoView video = vod.findViewById(R.id.ali_player);
        waitFor(video::isPlaying);

        assertTrue(video.getVideoPath(), video.getVideoPath().startsWith("/") || video.getVideoPath().startsWith("file:"));
        assertEquals(30_000, video.getDuration());
        for (StandInServer.Request request : server.received().subList(requestsBefore, server.received().size())) {
            assertTrue(request.path, !request.path.contains("/videos/"));
        }
    }

    @Test
    public void anExpiredVideoAddressIsRefreshedAndTheDownloadCompletes() throws Exception {
        server.data().getAsJsonObject("playback").addProperty("valid_seconds", -60);
        VideoExecuteDownloadAty activity = openCourse("c1");

        activity.findViewById(R.id.bottom_left_tv).performClick();
        waitFor(() -> lesson("l1") != null && lesson("l1").getState() == 1);

        assertNotNull(server.last("video/refresh/url"));
        assertEquals(1, lesson("l1").getState());
    }
}
