/*
 * Checks NormalVideoActivity under Robolectric: a teacher video is looked up by storage id through
 * storage/video/url/play and played in the PlayerFragment, an unknown id shows the retry tip, and
 * course material and question videos play the address they are started with. Each screen is
 * started through a static starter from a plain host activity and built by
 * PlaybackTestSupport.started; the tests then poll with waitFor until the player or tip reaches
 * the checked state.
 */
package com.syvatro.live.control.demand;

import static com.syvatro.live.control.demand.PlaybackTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.live.domain.storage.video.VideoPlayUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.welvitor.player.fragment.PlayerFragment;
import server.StandInServer;

/**
 * A stored video (teacher intro) is looked up by its storage id and played in the player fragment;
 * an unknown id shows the retry tip.
 */
@RunWith(RobolectricTestRunner.class)
public class NormalVideoActivityTest {

    /**
     * JUnit makes a new instance per test, so each test gets a reset server and a logged-in
     * student from this initializer.
     */
    private final StandInServer server = PlaybackTestSupport.loggedIn();

    private NormalVideoActivity open(String storageId) {
        Activity host = PlaybackTestSupport.host();
        NormalVideoActivity.startTeacherVideo(host, storageId);
        // The starter only records an intent on the host; started builds the activity from it.
        return PlaybackTestSupport.started(host, NormalVideoActivity.class);
    }

    @Test
    public void teacherVideoPlaysTheStoredVideo() throws Exception {
        NormalVideoActivity activity = open("t1");
        final PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.demand_player_fragment);
        // A positive duration means the video has been loaded, so path and duration can be
        // checked.
        waitFor(() -> player.getVideoView().getDuration() > 0);

        // The lookup request carries the id given to startTeacherVideo.
        assertEquals("t1", server.last("storage/video/url/play").param("storage_id"));
        // The path is the message, so a failure shows the address that was played.
        assertTrue(player.getVideoView().getVideoPath(), player.getVideoView().getVideoPath().contains("/videos/t1/"));
        // three 10 s segments in the stand-in's playlist
        assertEquals(30_000, player.getVideoView().getDuration());
    }

    @Test
    public void aPlayingVideoShowsItsDefinitionButton() throws Exception {
        NormalVideoActivity activity = open("t1");
        final PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.demand_player_fragment);
        final TextView definition = activity.findViewById(R.id.demand_top_definition_textview);
        // The definition button gets its text only once a video plays, so both are awaited.
        waitFor(() -> player.getVideoView().getDuration() > 0 && definition.getText().length() > 0);

        assertEquals(View.VISIBLE, definition.getVisibility());
    }

    @Test
    public void unknownVideoShowsTheRetryTip() throws Exception {
        NormalVideoActivity activity = open("nope");
        final TextView tips = activity.findViewById(R.id.demand_tips_text);
        // Waits for the lookup and for the tip to be visible with text, so the text check below is
        // not read too early.
        waitFor(() -> server.last("storage/video/url/play") != null && tips.getVisibility() == View.VISIBLE
                && tips.getText().length() > 0);

        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(activity.getString(R.string.play_err_and_retry), tips.getText().toString());
    }

    @Test
    public void courseMaterialAndQuestionVideosPlayTheAddressTheyCarry() throws Exception {
        Activity host = PlaybackTestSupport.host();
        // The key ends one hour past now in epoch seconds; for now at 1,000,000 s it reads
        // ?auth_key=1003600-0, so the address has not expired while the test runs.
        String key = "?auth_key=" + (System.currentTimeMillis() / 1000 + 3600) + "-0";
        String material = server.url() + "videos/m1/sd/index.m3u8" + key;
        NormalVideoActivity.startZhiBoKczlVideo(host, "number line", material, "m1");
        NormalVideoActivity activity = PlaybackTestSupport.started(host, NormalVideoActivity.class);
        final PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.demand_player_fragment);
        waitFor(() -> player.getVideoView().isPlaying());
        // The material video plays exactly the address it was given.
        assertEquals(material, player.getVideoView().getVideoPath());
        assertTrue(player.getVideoView().isPlaying());

        // Only the HD address is set; the question video must play it.
        VideoPlayUrl urls = new VideoPlayUrl();
        urls.setVideoHD(server.url() + "videos/l2/hd/index.m3u8" + key);
        NormalVideoActivity.startTimuVideo(host, "x + 2 = 5", urls);
        NormalVideoActivity explanation = PlaybackTestSupport.started(host, NormalVideoActivity.class);
        final PlayerFragment second = (PlayerFragment) explanation.getSupportFragmentManager()
                .findFragmentById(R.id.demand_player_fragment);
        waitFor(() -> second.getVideoView().isPlaying());
        assertEquals(urls.getVideoHD(), second.getVideoView().getVideoPath());
        assertTrue(second.getVideoView().isPlaying());
        // neither asks the server for addresses
        assertEquals(null, server.last("storage/video/url/play"));
    }
}
