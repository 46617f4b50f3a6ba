/*
 * Checks VodActivity, the lesson replay screen, under Robolectric against a StandInServer with
 * student s1 logged in for each test. open starts the screen for a course and lesson from a host
 * activity and returns its controller after setup, so tests can later pause, stop and destroy it
 * to drive saving the position. The tests poll with waitFor and advance the main looper by set
 * times to move playback, beats and speed along; exerciseList, openTheReplayHomework and fragment
 * reach the exercise list and the fragments it opens.
 */
package com.syvatro.live.control.demand;

import static com.syvatro.live.control.demand.PlaybackTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evdeto.wx.R;
import com.google.gson.JsonArray;
import com.syvatro.live.control.demand.fragment.VodExerciseFragment;
import com.syvatro.live.control.demand.fragment.VodHomeworkFragment;
import com.syvatro.live.control.demand.pause.PausePositionStore;
import com.syvatro.live.control.demand.widget.VodSnapshotView;
import com.syvatro.live.control.live.ScreenPlaybackDevicesAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.TimeUnit;

import server.StandInServer;
import server.TimuArea;
import tv.danmaku.ijk.media.widget.VideoView;

/**
 * Watching a lesson replay: the course's replays are loaded, the chosen lesson plays, a play
 * record is opened on the server and the pause position is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class VodActivityTest {

    /**
     * A new test instance per test method, so each test gets a reset server and a fresh login.
     */
    private final StandInServer server = PlaybackTestSupport.loggedIn();

    private ActivityController<VodActivity> open(String curriculumId, String lessonId) {
        Activity host = PlaybackTestSupport.host();
        VodActivity.start(host, curriculumId, lessonId);
        // The controller is returned rather than the activity so a test can run the later
        // lifecycle steps itself.
        return Robolectric.buildActivity(VodActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    }

    @Test
    public void replayPlaysTheLessonAndOpensAPlayRecord() throws Exception {
        ActivityController<VodActivity> controller = open("c1", "l1");
        final VideoView video = controller.get().findViewById(R.id.ali_player);
        // Both the playback and the play record on the server are awaited before checking either.
        waitFor(() -> video.isPlaying() && server.last("video-view/generate") != null);

        assertTrue(video.getVideoPath(), video.getVideoPath().contains("/videos/l1/"));
        assertTrue(video.isPlaying());
        assertEquals("l1", server.last("video-view/generate").param("lesson_id"));
        // the play button turns to its pause icon
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Child 1 of the play control is the pause icon; full image alpha and view alpha mean it
        // is fully shown.
        ImageView pause = (ImageView) ((ViewGroup) controller.get().findViewById(R.id.vod_bottom_play_control_btn)).getChildAt(1);
        assertEquals(255, pause.getImageAlpha());
        assertEquals(1f, pause.getAlpha(), 0f);

        // the play record is kept alive by a beat every minute
        JsonArray views = server.data().getAsJsonObject("playback").getAsJsonArray("views");
        // The newest view record in the server's data is the one this replay opened.
        String viewId = views.get(views.size() - 1).getAsJsonObject().get("id").getAsString();
        // Sixty-one seconds passes the one-minute beat.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        waitFor(() -> server.last("video-view/beat") != null);
        assertEquals(viewId, server.last("video-view/beat").param("lesson_video_view_id"));
    }

    @Test
    public void theSnapshotPictureComesBackAfterAPreviewWithoutOne() throws Exception {
        VodSnapshotView snapshot = open("c1", "l1").get().findViewById(R.id.vod_snapshot_view);
        View picture = snapshot.findViewById(R.id.vod_snapshot_iv);
        View loading = snapshot.findViewById(R.id.vod_snapshot_loading_pb);
        String url = server.url() + "files/images/banner1.png";
        // A picture address is given first, so the loading bar ends and the picture shows.
        snapshot.updateSnapshot(url, 10, 100);
        waitFor(() -> loading.getVisibility() == View.GONE && picture.getVisibility() == View.VISIBLE);

        // An empty address comes between two real ones; the last call must bring the picture back.
        snapshot.updateSnapshot("", 20, 100);
        snapshot.updateSnapshot(url, 30, 100);
        waitFor(() -> picture.getVisibility() == View.VISIBLE);
    }

    @Test
    public void leavingKeepsThePositionAndTheNextVisitResumesThere() throws Exception {
        ActivityController<VodActivity> controller = open("c1", "l1");
        final VideoView video = controller.get().findViewById(R.id.ali_player);
        waitFor(video::isPlaying);
        // About five seconds are played before leaving, so the saved position can be checked.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        controller.pause().stop().destroy();

        long saved = PausePositionStore.loadPausePosition("l1");
        // The lower bound of 4000 ms leaves a second of slack below the five seconds played.
        assertTrue("saved " + saved, saved >= 4_000 && saved <= 30_000);

        final VideoView again = open("c1", "l1").get().findViewById(R.id.ali_player);
        waitFor(again::isPlaying);
        // The new visit must resume at or past the saved position.
        assertTrue("resumed at " + again.getCurrentPosition(), again.getCurrentPosition() >= saved);
    }

    @Test
    public void castingSearchesTheWifiForScreens() throws Exception {
        VodActivity activity = open("c1", "l1").get();
        final VideoView video = activity.findViewById(R.id.ali_player);
        waitFor(video::isPlaying);

        // on mobile data there is no local network to cast on: no search, the tip shows the network
        activity.findViewById(R.id.vod_setting_Projection_tv).performClick();
        ShadowLooper.idleMainLooper();
        ScreenProjectionView cast = activity.findViewById(R.id.vod_center_above_projectionview);
        final ScreenPlaybackDevicesAdapter adapter = (ScreenPlaybackDevicesAdapter)
                ((RecyclerView) cast.findViewById(R.id.rv_device)).getAdapter();
        assertEquals(View.VISIBLE, cast.getVisibility());
        // The first device row carries the network type the tip shows.
        assertEquals(ConnectivityManager.TYPE_MOBILE, adapter.getDevices().get(0).getNetStatus());
        cast.hide(false);

        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Thread.sleep(450); // the menu drops a second tap within 400 ms
        activity.findViewById(R.id.vod_setting_Projection_tv).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, cast.getVisibility());
        assertEquals(ConnectivityManager.TYPE_WIFI, adapter.getDevices().get(0).getNetStatus());

        // the cast stand-in finds no screen: the tip says so (2), and there is no device row
        waitFor(() -> adapter.getDevices().get(0).getType() != 3);
        assertEquals(2, adapter.getDevices().get(0).getType());
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void keyPointPanelListsTheStudentsNotesOfTheLesson() throws Exception {
        VodActivity activity = open("c1", "l1").get();
        final VideoView video = activity.findViewById(R.id.ali_player);
        waitFor(video::isPlaying);

        activity.findViewById(R.id.vod_bottom_emphasis_iv).performClick();
        View panel = activity.findViewById(R.id.vod_center_above_keypoint_list_view);
        ViewPager pages = panel.findViewById(R.id.vod_key_point_vp);
        // The notes page is a RecyclerView inside the ViewPager; the wait ends once it holds both
        // notes.
        waitFor(() -> pages.getChildCount() > 0 && ((RecyclerView) pages.getChildAt(0)).getAdapter().getItemCount() == 2);

        assertEquals(View.VISIBLE, panel.getVisibility());
        // s1's two notes of l1 in the stand-in's data (the teacher's note is not among them)
        assertEquals(2, ((RecyclerView) pages.getChildAt(0)).getAdapter().getItemCount());
    }

    @Test
    public void theExerciseListOpensTheLessonsRoundsAndHomework() throws Exception {
        VodActivity activity = open("c1", "l1").get();
        final VideoView video = activity.findViewById(R.id.ali_player);
        // the rounds the lesson had, at their seconds: entrance diagnostic, in-class exercise, homework
        final RecyclerView exercises = exerciseList(activity);
        final View list = activity.findViewById(R.id.vod_bottom_interactive_exercise_iv);
        // One row per round of the lesson.
        assertEquals(3, exercises.getAdapter().getItemCount());

        // Tapping the second row opens that round and seeks the video to its start.
        exercises.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        VodExerciseFragment round = fragment(activity, VodExerciseFragment.class);
        // The round starts at 15 s, and the video position, in ms, has reached 15000.
        assertEquals(15, round.getStartTime());
        assertEquals("1/1", ((TextView) round.getView().findViewById(R.id.page_num_textview)).getText().toString());
        assertTrue("at " + video.getCurrentPosition(), video.getCurrentPosition() >= 15_000);

        // The list is opened again and laid out anew, since findViewHolderForAdapterPosition finds
        // only rows that are laid out.
        list.performClick();
        ShadowLooper.idleMainLooper();
        exercises.measure(0, 0);
        exercises.layout(0, 0, 1080, 1920);
        exercises.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The homework fragment and its question request are both awaited before the fragment is
        // used.
        waitFor(() -> fragment(activity, VodHomeworkFragment.class) != null && server.last("tiku/question") != null);
        assertTrue(fragment(activity, VodHomeworkFragment.class).isAdded());
        // The exercise content was fetched for lesson l1.
        assertEquals("l1", server.last("playback/in_class_exercise/content").param("lesson_id"));
    }

    @Test
    public void handedInReplayHomeworkShowsItsQuestionsMarked() throws Exception {
        VodHomeworkFragment homework = openTheReplayHomework();

        // Handed in blank: the refetched homework (after_class_exercise/content) shows its two
        // questions, each marked.
        homework.submitAnswers();
        // The answer mark shows once the homework is refetched after handing in.
        View mark = homework.getView().findViewById(R.id.state_answer_image);
        waitFor(() -> server.last("lesson/after_class_exercise/content") != null && mark.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, mark.getVisibility());
        // The page counter reads page 1 of the two questions.
        assertEquals("1/2", ((TextView) homework.getView().findViewById(R.id.page_num_textview)).getText().toString());
    }

    @Test
    public void aRefetchThatFailsAfterHandingInShowsTheMarkedQuestionsOnRetry() throws Exception {
        VodHomeworkFragment homework = openTheReplayHomework();

        // The refetch after handing in fails once; tapping the failure tip fetches it again.
        server.on("GET", "api/v1.1/lesson/after_class_exercise/content", request -> StandInServer.Reply.error(500, 500, "down"));
        try {
            homework.submitAnswers();
            waitFor(() -> server.last("lesson/after_class_exercise/content") != null
                    && homework.getView().findViewById(R.id.load_failed_layout).isShown());
        } finally {
            // Re-registering TimuArea restores the normal routes in a finally block, so a failed
            // wait still leaves the server answering, and the retry tap below succeeds.
            new TimuArea().register(server);
        }
        // Tapping the failure layout fetches the homework again.
        homework.getView().findViewById(R.id.load_failed_layout).performClick();
        View mark = homework.getView().findViewById(R.id.state_answer_image);
        waitFor(() -> mark.getVisibility() == View.VISIBLE);
        assertEquals("1/2", ((TextView) homework.getView().findViewById(R.id.page_num_textview)).getText().toString());
    }

    @Test
    public void aReplayWatchedToTheEndStartsFromTheBeginningNextTime() throws Exception {
        ActivityController<VodActivity> controller = open("c1", "l1");
        final VideoView video = controller.get().findViewById(R.id.ali_player);
        waitFor(video::isPlaying);
        // Advancing the looper by the duration plus two seconds runs the replay past its end.
        ShadowLooper.idleMainLooper(video.getDuration() + 2_000, TimeUnit.MILLISECONDS);
        waitFor(() -> !video.isPlaying());
        controller.pause().stop().destroy();

        // A replay that reached its end keeps position 0, so the next visit starts from the
        // beginning.
        assertEquals(0, PausePositionStore.loadPausePosition("l1"));
    }

    /** Lesson l1's replay, with its homework (the exercise list's third row) opened. */
    private VodHomeworkFragment openTheReplayHomework() throws Exception {
        VodActivity activity = open("c1", "l1").get();
        RecyclerView exercises = exerciseList(activity);
        exercises.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> fragment(activity, VodHomeworkFragment.class) != null && server.last("tiku/question") != null);
        return fragment(activity, VodHomeworkFragment.class);
    }

    /**
     * Returns the first fragment of the given type among the activity's fragments, or null if none
     * is added yet, which lets waitFor poll on it.
     */
    private static <T extends Fragment> T fragment(VodActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void aChosenSpeedPlaysFaster() throws Exception {
        VodActivity activity = open("c1", "l1").get();
        final VideoView video = activity.findViewById(R.id.ali_player);
        waitFor(video::isPlaying);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        activity.findViewById(R.id.vod_bottom_speed_tv).performClick();
        ShadowLooper.idleMainLooper();
        ViewGroup speeds = activity.findViewById(R.id.vod_speed_picker_container);
        // The fourth button of the picker is the 1.5X speed.
        assertEquals("1.5X", ((TextView) speeds.getChildAt(3)).getText().toString());
        speeds.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();

        // At 1.5X, ten seconds of looper time move the video about 15000 ms; the check allows 500
        // ms either way.
        long before = video.getCurrentPosition();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(15_000, video.getCurrentPosition() - before, 500);
    }

    @Test
    public void anAddressThatStaysExpiredEndsInAnError() throws Exception {
        // A negative validity makes every address the server gives out already expired.
        server.data().getAsJsonObject("playback").addProperty("valid_seconds", -60);
        VodActivity activity = open("c1", "l1").get();
        final TextView error = activity.findViewById(R.id.vod_error_tip_tv);
        waitFor(() -> error.isShown());

        assertEquals("播放失败，请点击重试", error.getText().toString());
        int fetches = 0;
        for (StandInServer.Request request : server.received()) {
            // Counts each replay list fetch; three in all are expected before the screen shows its
            // error.
            if (request.path.endsWith("curriculum/playback/list")) {
                fetches++;
            }
        }
        assertEquals(3, fetches);
        // Once the error shows, the video is not playing.
        assertFalse(((VideoView) activity.findViewById(R.id.ali_player)).isPlaying());
    }

    /** Once the replay plays, opens its exercise list (the lesson's three rounds), laid out so its rows can be tapped. */
    private static RecyclerView exerciseList(VodActivity activity) throws Exception {
        final VideoView video = activity.findViewById(R.id.ali_player);
        waitFor(video::isPlaying);
        final RecyclerView exercises = activity.findViewById(R.id.vod_exercise_picker_rv);
        final View list = activity.findViewById(R.id.vod_bottom_interactive_exercise_iv);
        // The click is in the polled condition, so it is tapped again on each poll until the list
        // holds three rows.
        waitFor(() -> list.performClick() && exercises.getAdapter().getItemCount() == 3);
        // Measuring with 0 specs is UNSPECIFIED; laying out at 1080 by 1920 creates the rows so
        // their view holders can be found and tapped.
        exercises.measure(0, 0);
        exercises.layout(0, 0, 1080, 1920);
        return exercises;
    }
}
