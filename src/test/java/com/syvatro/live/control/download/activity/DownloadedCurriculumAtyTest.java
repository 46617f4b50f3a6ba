/*
 * Downloads lesson l1 of course c1 into real files, then opens DownloadedCurriculumAty and goes
 * through manage, select all, delete and confirm. It waits until both the lesson's Realm record
 * and its download directory are gone. The delete button must stay disabled until something is
 * selected.
 */
package com.syvatro.live.control.download.activity;

import static com.syvatro.live.control.demand.PlaybackTestSupport.downloadAll;
import static com.syvatro.live.control.demand.PlaybackTestSupport.lesson;
import static com.syvatro.live.control.demand.PlaybackTestSupport.started;
import static com.syvatro.live.control.demand.PlaybackTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.evdeto.wx.R;
import com.syvatro.live.control.demand.PlaybackTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import server.StandInServer;

/** Deleting a downloaded course removes its lessons' records and files. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedCurriculumAtyTest {

    @Test
    public void deletingTheSelectedCourseRemovesItsLessons() throws Exception {
        StandInServer server = PlaybackTestSupport.loggedIn();
        // Clearing earlier downloads first makes l1 the only course the list can show.
        PlaybackTestSupport.noDownloads();
        VideoExecuteDownloadAty download = downloadAll(server, "c1", "l1");
        // The directory is captured before deletion, since lesson("l1") returns null afterwards
        // and its path could no longer be read.
        File files = new File(lesson("l1").getDownloadPath());
        assertTrue(files.exists());

        DownloadedCurriculumAty.start(download);
        DownloadedCurriculumAty downloads = started(download, DownloadedCurriculumAty.class);
        ShadowLooper.idleMainLooper();

        downloads.getTitleBar().getRightText().performClick(); // manage
        // Real time, not looper time, is given for the switch into manage mode before the button
        // state is read.
        Thread.sleep(250);
        // nothing selected yet: delete stays off
        assertFalse(downloads.findViewById(R.id.bottom_right_cl).isEnabled());
        downloads.findViewById(R.id.bottom_left_tv).performClick(); // select all
        Thread.sleep(250);
        assertTrue(downloads.findViewById(R.id.bottom_right_cl).isEnabled());
        downloads.findViewById(R.id.bottom_right_cl).performClick(); // delete
        ShadowLooper.idleMainLooper();
        // The delete button opens a confirmation dialog instead of deleting right away; only
        // tv_sure goes ahead.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_sure).performClick();
        // Deletion finishes off the main thread, so the test waits for both conditions together
        // instead of checking them right after the click.
        waitFor(() -> lesson("l1") == null && !files.exists());

        assertEquals(null, lesson("l1"));
        assertFalse(files.exists());
    }
}
