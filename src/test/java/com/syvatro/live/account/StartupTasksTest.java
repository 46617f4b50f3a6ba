/*
 * Covers StartupTasks: the start-up fetches of templates, URLs, adverts and log files, a settings
 * refresh that sets the work-wall flag and is skipped while fresh, its three retries after a
 * failing first fetch, and the upload of recent offline play records. Before each test a fresh
 * server is started and logged out. waitFor, which other test classes also call, polls the main
 * looper until a condition holds and fails with "timed out" otherwise.
 */
package com.syvatro.live.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.domain.realm.download.OfflinePlayRecordlm;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.holder.FlagWrapper;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.prefs.QuestionTemplatePrefs;
import com.syvatro.live.state.AppFlags;
import com.syvatro.xhwx.comm.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.realm.Realm;
import rx.functions.Action1;
import server.CommonArea;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartupTasksTest {
    /**
     * Static so the static countSettingsRequests can read it; setUp replaces it before each test.
     */
    private static StandInServer server;

    @Before
    public void setUp() {
        server = CoursesTestSupport.startServer();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls for 6 s by default.
        waitFor(6000, done);
    }

    public static void waitFor(long millis, Callable<Boolean> done) throws Exception {
        // Runs at most millis / 20 rounds of one idle and a 20 ms sleep each, e.g. 6000 ms gives
        // 300 rounds; the condition is checked before each round.
        for (long i = 0; i < millis / 20 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last check after the loop, so a condition met in the final round still passes.
        assertTrue("timed out", done.call());
    }

    @Test
    public void startupTasksStoreTemplatesUrlsAndAdverts() throws Exception {
        StartupTasks.runStartupTasks();
        waitFor(() -> CommonUrlManager.getInstance().getUrl("in_class_xpoint_rule") != null
                && AppPrefs.getAdvertContent() != null
                && QuestionTemplatePrefs.getQuestionTemplate() != null
                && QuestionTemplatePrefs.getSoundTemplate(BaseApplication.getApplication()) != null);

        assertEquals(server.url() + "files/images/logo.png", CommonUrlManager.getInstance().getUrl("logo"));
        assertEquals(server.url() + "m/rules/xpoint", CommonUrlManager.getInstance().getUrl("in_class_xpoint_rule"));
        assertEquals(server.data().getAsJsonObject("common").get("question_template").getAsString(),
                QuestionTemplatePrefs.getQuestionTemplate().getTemplateFullString());
        assertTrue(AppPrefs.getAdvertContent().contains("list"));
        // server.last returning a request shows both log files were fetched.
        assertNotNull(server.last("android/android_3.5.5.txt"));
        assertNotNull(server.last("android/android_log_stu.txt"));
    }

    @Test
    public void settingsRefreshPostsTheWorkWallFlag() throws Exception {
        final List<FlagWrapper> posted = new ArrayList<>();
        RxBus.getInstance().observe(FlagWrapper.class).subscribe(new Action1<FlagWrapper>() {
            @Override
            public void call(FlagWrapper flag) {
                posted.add(flag);
            }
        });
        // The flag starts at 0, so reading 1 afterwards shows the refresh set it.
        AppFlags.workWallState = 0;
        StartupTasks.refreshIfStale();
        waitFor(() -> !posted.isEmpty());
        assertEquals(1, AppFlags.workWallState);
        // Snapshot of the request count before the second refresh.
        int requests = server.received().size();

        // A good result is not fetched again within the day.
        StartupTasks.refreshIfStale();
        // Unchanged counts after idling show the second call sent nothing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, server.received().size());
    }

    @Test
    public void failedSettingsFetchIsRetriedThreeTimesThenLeavesTheFlagUnset() throws Exception {
        // Every settings request now gets an HTTP 500.
        server.on("GET", "api/v1.1/common/info", request -> StandInServer.Reply.error(500, 500, "down"));
        try {
            AppFlags.workWallState = 0;
            StartupTasks.refreshIfStale();
            // 4 requests means the first try plus three retries; the wait is raised to 15 s to
            // cover the time between retries.
            waitFor(15000, () -> countSettingsRequests() == 4);
            // A short pause and another idle give a fifth request the chance to show up, so the
            // count of 4 is checked again.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(4, countSettingsRequests());
            assertEquals(0, AppFlags.workWallState);
        } finally {
            // Registering CommonArea again restores the normal settings reply, replacing the
            // failing one, even when an assertion fails.
            new CommonArea().register(server);
        }
    }

    /**
     * Matches on the path's end, so any prefix in front of the API path is still counted.
     */
    private static int countSettingsRequests() {
        int n = 0;
        for (StandInServer.Request request : server.received()) {
            if (request.path.endsWith("api/v1.1/common/info")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void recentOfflinePlayRecordsAreUploadedThenCleared() throws Exception {
        AccountTestSupport.logIn();
        final Realm realm = RealmManager.getInstance().getRealm();
        final long now = System.currentTimeMillis();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {
                // Entered a minute ago and left now, well within the upload window.
                r.copyToRealmOrUpdate(record(1, "l1", now - 60000, now));
                // An hour to half an hour ago, also within 14 days.
                r.copyToRealmOrUpdate(record(2, "l2", now - 3600000, now - 1800000));
                // Older than 14 days: not sent.
                r.copyToRealmOrUpdate(record(3, "l3", now - 20L * 86400000, now - 20L * 86400000 + 60000));
            }
        });

        StartupTasks.runStartupTasks();
        // Waits until no records remain, which means the 20-day-old one is cleared too, though it
        // is not uploaded.
        waitFor(() -> realm.where(OfflinePlayRecordlm.class).findAll().size() == 0);

        // Exactly the two recent records reach the server.
        assertEquals(2, server.list("play_records").size());
        JsonObject first = server.list("play_records").get(0).getAsJsonObject();
        assertEquals("l1", first.get("lesson_object_id").getAsString());
        // exit_time is sent in seconds, now / 1000, not in milliseconds.
        assertEquals(now / 1000, first.get("exit_time").getAsLong());
        // user_id is "u1" from the logged-in account, not the "s1" stored on the record.
        assertEquals("u1", first.get("user_id").getAsString());
    }

    /**
     * key is stored as curTime and differs for each record built here; the curriculum and student
     * ids are the same for all of them.
     */
    private static OfflinePlayRecordlm record(long key, String lessonId, long enter, long exit) {
        OfflinePlayRecordlm record = new OfflinePlayRecordlm();
        record.setCurTime(key);
        record.setLessonId(lessonId);
        record.setCurriculumId("c1");
        record.setStudentId("s1");
        record.setEnterTime(enter);
        record.setExitTime(exit);
        return record;
    }
}
