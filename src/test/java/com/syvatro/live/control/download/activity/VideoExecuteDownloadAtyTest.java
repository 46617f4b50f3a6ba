/*
 * Drives VideoExecuteDownloadAty, the course's lesson picker, through the test server. It covers a
 * full device, download-all into Realm records and segment files, offline playback of a saved
 * lesson with no network video requests, refreshing of expired video addresses (capped at three
 * refresh attempts), a lesson that has not been given yet, and the definition picker. Each test
 * starts logged in with no earlier downloads. Most tests go through downloadAll or openPicker and
 * then read lesson records with lesson().
 */
package com.syvatro.live.control.download.activity;

import static com.syvatro.live.control.demand.PlaybackTestSupport.downloadAll;
import static com.syvatro.live.control.demand.PlaybackTestSupport.lesson;
import static com.syvatro.live.control.demand.PlaybackTestSupport.started;
import static com.syvatro.live.control.demand.PlaybackTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.google.gson.JsonPrimitive;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.account.RealmManager;
import com.syvatro.live.control.demand.PlaybackTestSupport;
import com.syvatro.live.control.demand.VodActivity;
import com.syvatro.live.domain.realm.download.LessonRealm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.TimeUnit;

import server.PlaybackArea;
import server.StandInServer;
import tv.danmaku.ijk.media.widget.VideoView;

/**
 * Downloading a course's replays: the downloadable lessons are listed, "download all" fetches each
 * lesson's playlist and segments into files, and the course then shows among the downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoExecuteDownloadAtyTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = PlaybackTestSupport.loggedIn();
        // Setup runs before every test, so each starts logged in and with no downloads from
        // earlier tests.
        PlaybackTestSupport.noDownloads();
    }

    @Test
    public void aFullDeviceQueuesNothing() throws Exception {
        // Zero free and zero available blocks on the data directory make the device look full
        // before download-all is pressed.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 0, 0);
        VideoExecuteDownloadAty activity = downloadAll(server, "c1", null);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // A full device must stop the queue before any work: no lesson rows are written and no
        // playlist is requested.
        assertEquals(0, RealmManager.getInstance().getRealm().where(LessonRealm.class).findAll().size());
        assertEquals(null, server.last("index.m3u8"));
        // The download-all button is enabled again, so the user can retry once space is freed.
        assertTrue(activity.findViewById(R.id.bottom_left_tv).isEnabled());
    }

    @Test
    public void downloadAllSavesTheEndedLessonsAndListsTheCourse() throws Exception {
        VideoExecuteDownloadAty activity = downloadAll(server, "c1", "l1");

        // State 1 is what a finished lesson reaches; downloadAll with "l1" returns once l1 has it.
        assertEquals(1, lesson("l1").getState());
        // the lesson's three segments, as the server sent them
        assertEquals(3, PlaybackTestSupport.segmentFiles("l1"));
        // l2 is still to be given, so it is not downloaded
        LessonRealm later = lesson("l2");
        // l2 may have no record at all or a record that never got to state 1; either way it was
        // not downloaded.
        assertTrue(later == null || later.getState() != 1);

        DownloadedCurriculumAty.start(activity);
        DownloadedCurriculumAty downloads = started(activity, DownloadedCurriculumAty.class);
        ShadowLooper.idleMainLooper();
        RecyclerView rows = downloads.findViewById(R.id.video_download_rv);
        // One row: course c1, the only course downloaded.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void aDownloadedLessonPlaysOfflineFromItsFiles() throws Exception {
        VideoExecuteDownloadAty download = downloadAll(server, "c1", "l1");

        DownloadedVideoAty.start(download, "c1", "Algebra basics", false);
        DownloadedVideoAty lessons = started(download, DownloadedVideoAty.class);
        ShadowLooper.idleMainLooper();
        RecyclerView rows = lessons.findViewById(R.id.video_download_lesson_rv);
        // Measuring and laying out the RecyclerView makes it bind its rows, so that
        // findViewHolderForAdapterPosition returns a holder.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent play = shadowOf(lessons).getNextStartedActivity();
        // KEY_LOCAL tells VodActivity to play from the downloaded files.
        assertTrue(play.getBooleanExtra(VodActivity.KEY_LOCAL, false));
        // The request count taken before playback marks where the offline part of the server log
        // begins.
        final int requestsBefore = server.received().size();
        VodActivity vod = Robolectric.buildActivity(VodActivity.class, play).setup().get();
        final VideoView video = vod.findViewById(R.id.ali_player);
        waitFor(video::isPlaying);

        // The video path must be a local path or a file: URI, not a network address.
        assertTrue(video.getVideoPath(), video.getVideoPath().startsWith("/") || video.getVideoPath().startsWith("file:"));
        // 30 000 ms is the duration the player has to report for the downloaded lesson.
        assertEquals(30_000, video.getDuration());
        for (StandInServer.Request request : server.received().subList(requestsBefore, server.received().size())) {
            // After playback starts, no request may reach a /videos/ path, so every segment came
            // from disk.
            assertTrue(request.path, !request.path.contains("/videos/"));
        }
    }

    @Test
    public void anExpiredVideoAddressIsRefreshedAndTheDownloadCompletes() throws Exception {
        // A validity of -60 seconds is written into the playback data before any download starts.
        server.data().getAsJsonObject("playback").addProperty("valid_seconds", -60);
        downloadAll(server, "c1", "l1");

        // A refresh request must have been made, and l1 still ends in state 1, so the download
        // completed with the refreshed address.
        assertNotNull(server.last("video/refresh/url"));
        assertEquals(1, lesson("l1").getState());
    }

    @Test
    public void anAddressStillRefusedAfterThreeRefreshesEndsInAnError() throws Exception {
        server.data().getAsJsonObject("playback").addProperty("valid_seconds", -60);
        // the refresh keeps handing out an expired address
        server.on("GET", "kangaroo/api/v1.5/video/refresh/url", request -> StandInServer.Reply.ok("new_url",
                new JsonPrimitive(request.param("url").replaceAll("auth_key=\\d+", "auth_key=1"))));
        try {
            downloadAll(server, "c1", null);
            // The test waits for l1 to reach state 8 and, for that, needs the lesson record to
            // exist first.
            waitFor(() -> lesson("l1") != null && lesson("l1").getState() == 8);
        } finally {
            // Registering PlaybackArea again puts back the default playback routes even if the
            // wait throws, undoing the override above.
            new PlaybackArea().register(server);
        }

        long refreshes = server.received().stream().filter(r -> r.path.endsWith("video/refresh/url")).count();
        // Exactly three refresh requests: the download tries three times before it stops.
        assertEquals(3, refreshes);
    }

    /**
     * Opens the picker for course c1 from a host activity and returns only after the download list
     * has been requested and the bottom button is enabled, so the rows are ready to read.
     */
    private VideoExecuteDownloadAty openPicker() throws Exception {
        Activity host = PlaybackTestSupport.host();
        VideoExecuteDownloadAty.start(host, "c1", 0);
        VideoExecuteDownloadAty activity = started(host, VideoExecuteDownloadAty.class);
        waitFor(() -> server.last("playback/download/list") != null && activity.findViewById(R.id.bottom_left_tv).isEnabled());
        return activity;
    }

    @Test
    public void aLessonNotGivenYetIsExplainedAndNotQueued() throws Exception {
        RecyclerView rows = openPicker().findViewById(R.id.video_execute_download_rv);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // l2, the second row, is to be given in the future
        TextView state = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_execute_download_status1_tv);
        // 待直播 marks a lesson whose live session is still to come.
        assertEquals("待直播", state.getText().toString());
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // Clicking such a row only shows a toast and queues nothing, so no Realm record is made
        // for l2.
        assertEquals("该课次还未生成回放视频哦～", AccountTestSupport.latestToastText());
        assertEquals(null, lesson("l2"));
    }

    @Test
    public void theDefinitionPickerOffersHighDefinition() throws Exception {
        VideoExecuteDownloadAty activity = openPicker();
        TextView definition = activity.findViewById(R.id.video_execute_download_definition_tv);
        definition.performClick();
        // The definition label opens a dialog with one option per definition; the latest dialog is
        // that picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        TextView high = picker.findViewById(R.id.definition_high);
        assertEquals("超清", ((TextView) picker.findViewById(R.id.definition_ultra_high)).getText().toString());
        assertEquals("高清", high.getText().toString());

        high.performClick();
        // Picking 高清 updates the label on the download screen.
        assertEquals("高清", definition.getText().toString());
    }
}
