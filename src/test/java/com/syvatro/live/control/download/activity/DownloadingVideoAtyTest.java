/*
 * Tests the downloading list's single all-control button against the lesson records in Realm and
 * the segment files on disk. One case pauses a running course download and confirms that waiting
 * does not resume it, then starts it again and waits until the lesson reaches state 1 with all
 * three segments. The other deletes one segment of a finished lesson, marks it with state 4 again,
 * and expects the resume to fetch the missing file.
 */
package com.syvatro.live.control.download.activity;

import static com.syvatro.live.control.demand.PlaybackTestSupport.downloadAll;
import static com.syvatro.live.control.demand.PlaybackTestSupport.lesson;
import static com.syvatro.live.control.demand.PlaybackTestSupport.started;
import static com.syvatro.live.control.demand.PlaybackTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.live.account.RealmManager;
import com.syvatro.live.control.demand.PlaybackTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/** A running download paused from the downloading list stays paused; started again, it completes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadingVideoAtyTest {

    @Test
    public void aPausedDownloadResumesToCompletion() throws Exception {
        StandInServer server = PlaybackTestSupport.loggedIn();
        PlaybackTestSupport.noDownloads();
        VideoExecuteDownloadAty course = downloadAll(server, "c1", null);
        DownloadingVideoAty.start(course, null);
        DownloadingVideoAty downloading = started(course, DownloadingVideoAty.class);
        TextView all = downloading.findViewById(R.id.downloading_all_control_tv);
        // While the course is downloading, the button offers to pause everything.
        assertEquals(downloading.getString(R.string.download_pause_all), all.getText().toString());

        all.performClick();
        // State 4 is set right away by the click, not later by a worker.
        assertEquals(4, lesson("l1").getState());
        Thread.sleep(500);
        // Half a second of real time plus two seconds of looper time gives a wrongly resumed
        // download a chance to show up before the state is checked again.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(4, lesson("l1").getState());
        // Once everything is paused, the same button switches to offering start-all.
        assertEquals(downloading.getString(R.string.download_start_all), all.getText().toString());

        all.performClick();
        waitFor(() -> lesson("l1").getState() == 1);
        assertEquals(1, lesson("l1").getState());
        // Three files: every segment the server sent for l1, with none missing or repeated.
        assertEquals(3, PlaybackTestSupport.segmentFiles("l1"));
        // nothing is left downloading
        assertEquals(View.GONE, all.getVisibility());
    }

    @Test
    public void aDownloadMissingAMiddleSegmentGetsItAgain() throws Exception {
        StandInServer server = PlaybackTestSupport.loggedIn();
        PlaybackTestSupport.noDownloads();
        VideoExecuteDownloadAty course = downloadAll(server, "c1", "l1");
        // the lesson's second segment is gone and the lesson is a paused download again
        for (File file : new File(lesson("l1").getDownloadPath()).listFiles()) {
            // Segment files are found by their content prefix "segment 1 ", not by file name, so
            // the test does not depend on how files are named.
            if (new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("segment 1 ")) {
                file.delete();
            }
        }
        // Realm objects may only be changed inside a transaction, so the state is reset to 4
        // through executeTransaction.
        RealmManager.getInstance().getRealm().executeTransaction(realm -> lesson("l1").setState(4));

        DownloadingVideoAty.start(course, null);
        DownloadingVideoAty downloading = started(course, DownloadingVideoAty.class);
        // No pause click comes first: the lesson is already in state 4, so this click starts it.
        downloading.findViewById(R.id.downloading_all_control_tv).performClick();
        waitFor(() -> lesson("l1").getState() == 1);

        // Back to three files, so the resume fetched the deleted segment and kept the other two.
        assertEquals(3, PlaybackTestSupport.segmentFiles("l1"));
    }
}
