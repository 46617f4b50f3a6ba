package com.syvatro.live.control.demand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.evdeto.wx.R;
import com.google.gson.Gson;
import com.syvatro.live.account.RealmManager;
import com.syvatro.live.control.download.activity.VideoExecuteDownloadAty;
import com.syvatro.live.domain.realm.download.LessonRealm;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.download.cache.M3u8DownloadManager;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.prefs.LoginPrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/** Set-up of the replay and download tests: the stand-in server, a logged-in student, waiting, screens. */
public final class PlaybackTestSupport {

    private PlaybackTestSupport() {
    }

    /** The stand-in server with its data reloaded, and student s1 logged in as the app keeps a login. */
    public static StandInServer loggedIn() {
        StandInServer server = StandInServer.start();
        server.reset();
        Application app = RuntimeEnvironment.getApplication();
        ApiUrls.init(app);
        LoginPrefs.setLoginUserInfo(app, new Gson().fromJson(server.login("13800000001", "secret1"), WxUserInfo.class));
        AccountManager.offlineLogin(app);
        return server;
    }

    /** No downloads kept from an earlier test, on a device with 1 GB free. */
    public static void noDownloads() {
        M3u8DownloadManager.getInstance().deleteAll(Arrays.asList("l1", "l2", "l3"));
        ShadowLooper.idleMainLooper();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
    }

    /** Runs the main looper until done holds (30 s at most). */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        if (!done.call()) {
            throw new AssertionError("timed out");
        }
    }

    public static LessonRealm lesson(String lessonId) {
        return RealmManager.getInstance().getRealm().where(LessonRealm.class).equalTo("lessonId", lessonId).findFirst();
    }

    /** How many of the lesson's downloaded files are segments as the stand-in serves them. */
    public static int segmentFiles(String lessonId) throws IOException {
        int segments = 0;
        for (File file : new File(lesson(lessonId).getDownloadPath()).listFiles()) {
            if (new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("segment ")) {
                segments++;
            }
        }
        return segments;
    }

    /** A plain activity to start screens from. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The last screen of this class that from started, set up. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(type.getName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Taps "download all" on the course's download screen once its lessons are listed; with a
     * lessonId, waits until that lesson is downloaded.
     */
    public static VideoExecuteDownloadAty downloadAll(StandInServer server, String curriculumId, String lessonId) throws Exception {
        Activity host = host();
        VideoExecuteDownloadAty.start(host, curriculumId, 0);
        VideoExecuteDownloadAty activity = started(host, VideoExecuteDownloadAty.class);
        waitFor(() -> server.last("playback/download/list") != null && activity.findViewById(R.id.bottom_left_tv).isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.bottom_left_tv).performClick();
        if (lessonId != null) {
            waitFor(() -> lesson(lessonId) != null && lesson(lessonId).getState() == 1);
        }
        return activity;
    }
}
