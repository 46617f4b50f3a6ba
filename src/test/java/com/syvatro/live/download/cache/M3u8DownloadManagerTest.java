/*
 * Checks the download queue with four lessons. The first segment of l1, l2 and l3 is answered with
 * 403, so those downloads fail. t1, added fourth, must first be in state 3 and later reach state
 * 1. lesson() reads each lesson's stored state, and l1 is expected to leave state 2 and end in
 * state 7. The finally block restores the normal video routes even if a wait fails.
 */
package com.syvatro.live.download.cache;

import static com.syvatro.live.control.demand.PlaybackTestSupport.lesson;
import static com.syvatro.live.control.demand.PlaybackTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.syvatro.live.control.demand.PlaybackTestSupport;
import com.syvatro.live.domain.realm.download.LessonRealm;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.CachePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import server.PlaybackArea;
import server.StandInServer;

/** At most three lessons download at once; the others wait for a free slot. */
@RunWith(RobolectricTestRunner.class)
public class M3u8DownloadManagerTest {

    @Test
    public void aLessonWaitingBehindFailedDownloadsStarts() throws Exception {
        StandInServer server = PlaybackTestSupport.loggedIn();
        PlaybackTestSupport.noDownloads();
        M3u8DownloadManager manager = M3u8DownloadManager.getInstance();
        // Removes any t1 left by an earlier test, so it is added fresh.
        manager.delete("t1");
        // t1 comes fourth, after the three lessons whose downloads are made to fail.
        String[] ids = {"l1", "l2", "l3", "t1"};
        // the first segment of the first three lessons is refused, also after a refresh
        for (int i = 0; i < 3; i++) {
            // The handler answers every request for that segment, so a refreshed address is
            // refused as well.
            server.on("GET", "videos/" + ids[i] + "/sd/0.ts", request -> StandInServer.Reply.error(403, 403, "address expired"));
        }
        try {
            for (int i = 0; i < ids.length; i++) {
                // row gives each lesson a start time one millisecond later than the one before, in
                // list order.
                manager.addTask(row(server, ids[i], i));
            }
            // Checked right after adding, before any failure can free a slot.
            assertEquals(3, lesson("t1").getState());
            waitFor(() -> lesson("t1").getState() == 1);
            // t1 may take the slot of l2 or l3 while l1 still retries its refused segment
            waitFor(() -> lesson("l1").getState() != 2);
        } finally {
            // Registers PlaybackArea's routes on the server again, replacing the refusing handlers
            // for later tests.
            new PlaybackArea().register(server);
        }
        assertEquals(7, lesson("l1").getState());
    }

    private static LessonRealm row(StandInServer server, String lessonId, int order) {
        LessonRealm lesson = new LessonRealm();
        lesson.setLessonId(lessonId);
        lesson.setCurriculumId("c1");
        // auth_key carries an expiry one hour ahead, in seconds, so the address has not expired
        // when the manager reads it.
        lesson.setDownloadUrl(server.url() + "videos/" + lessonId + "/sd/index.m3u8?auth_key=" + (System.currentTimeMillis() / 1000 + 3600) + "-0");
        // Each lesson downloads into its own directory in the cache, under the logged-in student's
        // id.
        lesson.setDownloadPath(CachePaths.getLessonDir(RuntimeEnvironment.getApplication(), AccountManager.getInstance().getLoginStudentId(), lessonId, 0));
        lesson.setFileSize(100);
        lesson.setStartTime(System.currentTimeMillis() + order);
        return lesson;
    }
}
