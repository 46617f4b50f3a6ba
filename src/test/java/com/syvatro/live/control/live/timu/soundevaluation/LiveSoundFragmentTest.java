package com.syvatro.live.control.live.timu.soundevaluation;

import static com.syvatro.live.control.live.LiveRoomTestSupport.fragment;
import static com.syvatro.live.control.live.LiveRoomTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evdeto.wx.R;
import com.google.gson.JsonObject;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.control.live.LiveRoomTestSupport;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.CommonListDiglog;
import com.syvatro.live.util.CommonResultListDiglog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import server.StandInServer;

/**
 * Spoken test in the room from its start: the class system starts it in the chat room, the
 * student confirms the question list, the room loads the STS token and opens the test, whose
 * steps play and record one answer; the speech engine's stand-in scores it, the result is
 * uploaded and committed, and the room shows the lesson's results.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSoundFragmentTest {

    @Test
    public void oneAnswerIsRecordedScoredAndCommitted() {
        StandInServer server = roomWithSpokenQuestion();
        // The room's lesson gets one spoken question with one item to read.
        server.data().getAsJsonObject("spoken").getAsJsonArray("questions").get(0).getAsJsonObject()
                .getAsJsonArray("question_items").remove(1);
        LiveActivity activity = startSpokenTest(server);
        assertNotNull(server.last("sts/token"));
        assertEquals(1, pager(activity).getAdapter().getCount());
        // The counter shows the question being answered: the first of one.
        assertEquals("1/1", ((TextView) fragment(activity, LiveSoundFragment.class).getView()
                .findViewById(R.id.page_num_textview)).getText().toString());

        playUntilRecorded(server);
        StandInServer.Request commit = server.last("spoken/rex/student/submit");
        assertNotNull(commit);
        assertEquals(5011, commit.json().get("question_item_id").getAsLong());
        assertEquals(2, server.list("spoken_files").size());
        JsonObject kept = server.data().getAsJsonObject("timu_state").getAsJsonObject("s1/spoken/l1")
                .getAsJsonObject("items").getAsJsonObject("5011");
        // The stand-in engine hears silence, which scores 0.
        assertEquals(0f, kept.get("score").getAsFloat(), 0.01f);
        assertNotNull(kept.get("audio_url"));
        // The room then shows the lesson's results.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonResultListDiglog);
    }

    @Test
    public void theTestRunsForItsQuestionsTimeSoEveryItemIsAnswered() {
        // Question 501: two items, 30 s for the whole test.
        StandInServer server = roomWithSpokenQuestion();
        startSpokenTest(server);
        playUntilRecorded(server);
        JsonObject items = server.data().getAsJsonObject("timu_state").getAsJsonObject("s1/spoken/l1").getAsJsonObject("items");
        assertEquals(2, items.size());
        assertNotNull(items.get("5011"));
        assertNotNull(items.get("5012"));
    }

    @Test
    public void theFirstTapOnExitAsksToConfirm() {
        LiveActivity activity = startSpokenTest(roomWithSpokenQuestion());

        fragment(activity, LiveSoundFragment.class).getView().findViewById(R.id.timu_back_imageview).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
    }

    @Test
    public void refusingTheMicrophoneOffersTheAppsSettings() {
        StandInServer server = LiveRoomTestSupport.startWithIm();
        LiveActivity activity = LiveRoomTestSupport.enterRoom(server, "l1");

        // The class system starts the spoken test: the room asks for the microphone, the student refuses.
        LiveRoomTestSupport.sendSys("system", 80, "{}");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("permission_request_2003") != null);
        activity.getSupportFragmentManager().findFragmentByTag("permission_request_2003").onRequestPermissionsResult(2003,
                new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        LiveRoomTestSupport.idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog && dialog.isShowing());
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void closingTheResultListRunsTheDismissListenerSetBeforeShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonResultListDiglog dialog = new CommonResultListDiglog(activity, true);
        boolean[] dismissed = {false};
        dialog.setOnDismissListener(d -> dismissed[0] = true);
        dialog.show();
        dialog.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed[0]);
    }

    /** The room of lesson l1 with spoken question 501, the microphone granted; every served sound plays for a second. */
    private static StandInServer roomWithSpokenQuestion() {
        StandInServer server = LiveRoomTestSupport.startWithIm();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        server.data().getAsJsonObject("spoken").getAsJsonArray("questions").get(0).getAsJsonObject().addProperty("lesson_id", "l1");
        return server;
    }

    /** Enters the room; the class system starts the spoken test and the student confirms its question list. */
    private static LiveActivity startSpokenTest(StandInServer server) {
        LiveActivity activity = LiveRoomTestSupport.enterRoom(server, "l1");
        LiveRoomTestSupport.sendSys("system", 80, "{}");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonListDiglog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitFor(() -> fragment(activity, LiveSoundFragment.class) != null && pager(activity) != null
                && pager(activity).getAdapter() != null);
        return activity;
    }

    /** The steps play by the clock (the question's tip, the start sound, the recording, the end sound) until the record is sent. */
    private static void playUntilRecorded(StandInServer server) {
        long end = System.currentTimeMillis() + 60000;
        while (server.last("exercise_record") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            CoursesTestSupport.idle(20);
        }
    }

    private static ViewPager pager(LiveActivity activity) {
        return fragment(activity, LiveSoundFragment.class).getView() == null ? null
                : fragment(activity, LiveSoundFragment.class).getView().findViewById(R.id.timu_viewpager);
    }
}
