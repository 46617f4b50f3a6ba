package com.syvatro.live.control.timu.tiku.pager;

import static com.syvatro.live.control.timu.TimuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdeto.wx.R;
import com.syvatro.live.audio.AudioPlayer;
import com.syvatro.live.common.activity.WebActivity;
import com.google.gson.JsonObject;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.timu.TimuTestSupport;
import com.syvatro.live.domain.timu.SpokenTimuBean;
import com.syvatro.live.j.network.WebUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/**
 * Spoken homework: the guide lists the lesson's spoken questions from the stand-in and its start
 * button opens the doing screen at the first question the student has not finished; a lesson
 * without spoken questions shows the retry tips.
 */
@RunWith(RobolectricTestRunner.class)
public class TimuSpokenGuideActivityTest {

    private static TimuSpokenGuideActivity open(String lessonId) {
        return TimuTestSupport.open(TimuSpokenGuideActivity.class,
                host -> TimuSpokenGuideActivity.start(host, 18, lessonId, "Sounds of letters", 1, false));
    }

    @Test
    public void listsQuestionsAndStartsAtFirstUnfinished() {
        // Both items of question 501 are in already, so the doing screen opens at question 502.
        StandInServer server = TimuTestSupport.loggedIn();
        // Kept items for lesson l3, keyed by item id, each with its question id and a score of 80.
        JsonObject items = new JsonObject();
        for (String item : new String[]{"5011", "5012"}) {
            JsonObject kept = new JsonObject();
            kept.addProperty("question_id", 501);
            kept.addProperty("question_item_id", Long.parseLong(item));
            kept.addProperty("score", 80);
            items.add(item, kept);
        }
        // The state is seeded before the guide opens, because the guide works out the first
        // unfinished question from what it loads.
        TimuTestSupport.state(server, "spoken/l3").add("items", items);

        TimuSpokenGuideActivity activity = open("l3");
        RecyclerView list = activity.findViewById(R.id.spoken_guide_rv);
        // Lesson l3 has two spoken questions, 501 and 502.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        View start = activity.findViewById(R.id.spoken_guide_submit_tv);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        Intent doing = TimuTestSupport.started(TimuSpokenDoingActivity.class);
        assertEquals("l3", doing.getStringExtra("lesson_id"));
        // Position 1 is question 502, the first with no kept items, and the bean passed along
        // holds the full question list.
        assertEquals(1, doing.getIntExtra("position", -1));
        SpokenTimuBean bean = doing.getParcelableExtra("spoken_data");
        assertEquals(502, bean.getQuestion_list().get(1).getQuestion_id());
    }

    @Test
    public void tappingAQuestionOpensItWithTheLoadedQuestions() {
        TimuTestSupport.loggedIn();
        TimuSpokenGuideActivity activity = open("l3");
        RecyclerView list = activity.findViewById(R.id.spoken_guide_rv);
        // Rows exist only after layout, so the test waits for the view holder and not just for the
        // adapter data.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent doing = TimuTestSupport.started(TimuSpokenDoingActivity.class);
        // Nothing is seeded here, so the position comes from the tapped row alone.
        assertEquals(1, doing.getIntExtra("position", -1));
        SpokenTimuBean bean = doing.getParcelableExtra("spoken_data");
        assertEquals(502, bean.getQuestion_list().get(1).getQuestion_id());
    }

    @Test
    public void eachItemIsRecordedOnceAndTheQuestionEndsWithTheStopDialog() {
        StandInServer server = TimuTestSupport.loggedIn();
        TimuSpokenDoingActivity activity = startDoing(server);

        // The steps play by the clock for a minute: tip, then per item start sound, answer, end sound.
        for (int i = 0; i < 300; i++) {
            // Each 200 ms slice lets the steps posted for that stretch of time run before the
            // clock moves on; 300 slices make the minute.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            CoursesTestSupport.idle(5);
        }
        List<Long> committed = new ArrayList<>();
        // Item ids from every submit request, in the order received; comparing the exact list
        // checks that each item was sent once and in order.
        for (StandInServer.Request request : server.received()) {
            if (request.path.endsWith("after-class-spoken/submit")) {
                committed.add(request.json().get("question_item_id").getAsLong());
            }
        }
        assertEquals(Arrays.asList(5011L, 5012L), committed);
        // Once the question's last item is done, the stop dialog is the latest dialog shown.
        Dialog stop = ShadowDialog.getLatestDialog();
        assertTrue(stop.isShowing());
        assertEquals("录音停止", ((TextView) stop.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void theAnswerSheetOpensOnTheFirstTap() {
        StandInServer server = TimuTestSupport.loggedIn();
        TimuSpokenDoingActivity activity = startDoing(server);

        // A single tap followed by one idle of the main looper must be enough to show the sheet.
        activity.findViewById(R.id.title_answer_sheet_tv).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet != null && sheet.isShowing());
        RecyclerView questions = sheet.findViewById(R.id.recyclerView);
        // The sheet lists both questions of the lesson.
        assertEquals(2, questions.getAdapter().getItemCount());
    }

    @Test
    public void theQuestionSoundPlaysOnWhenAnotherScreenCloses() {
        StandInServer server = TimuTestSupport.loggedIn();
        startDoing(server);
        // Play state 1 is the state the question sound is in while playing; the test waits for it
        // before opening another screen.
        waitFor(() -> AudioPlayer.getInstance().getPlayState() == 1);

        // Another activity is built, finished and taken through pause, stop and destroy; the
        // question sound must still be in state 1 afterwards.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", WebUrls.getMainUrl() + "help");
        ActivityController<WebActivity> other = Robolectric.buildActivity(WebActivity.class, page).setup();
        other.get().finish();
        other.pause().stop().destroy();
        assertEquals(1, AudioPlayer.getInstance().getPlayState());
    }

    /** The guide's start button, as a student taps it, opens the doing screen; its sounds last a second. */
    private static TimuSpokenDoingActivity startDoing(StandInServer server) {
        // Granted up front so the doing screen can record without asking for RECORD_AUDIO.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every MediaPlayer source reports a duration of 1000 ms, so each sound step ends after a
        // second of clock time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        TimuSpokenGuideActivity guide = open("l3");
        waitFor(() -> guide.findViewById(R.id.spoken_guide_submit_tv).getVisibility() == View.VISIBLE);
        guide.findViewById(R.id.spoken_guide_submit_tv).performClick();
        // Robolectric does not launch the next activity itself, so the doing screen is built by
        // hand from the intent the guide started.
        TimuSpokenDoingActivity activity = Robolectric.buildActivity(TimuSpokenDoingActivity.class,
                TimuTestSupport.started(TimuSpokenDoingActivity.class)).setup().visible().get();
        // The doing screen's request for spoken/subject marks it as set up and loading its
        // questions.
        waitFor(() -> server.last("spoken/subject") != null);
        return activity;
    }

    @Test
    public void lessonWithoutSpokenQuestionsShowsRetryTips() {
        TimuTestSupport.loggedIn();
        TimuSpokenGuideActivity activity = open("l1");
        View tips = activity.findViewById(R.id.common_tips_view);
        waitFor(() -> tips.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, tips.getVisibility());
        // With no questions, the start button stays hidden as well as the tips showing.
        assertEquals(View.GONE, activity.findViewById(R.id.spoken_guide_submit_tv).getVisibility());
    }
}
