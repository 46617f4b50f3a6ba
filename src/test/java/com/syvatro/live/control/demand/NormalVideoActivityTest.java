package com.syvatro.live.control.demand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdeto.wx.R;
import com.syvatro.live.domain.storage.video.VideoPlayUrl;
import com.syvatro.live.j.network.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import cn.welvitor.player.fragment.PlayerFragment;
import server.StandInServer;

/**
 * A stored video (teacher intro) is looked up by its storage id and played in the player fragment;
 * an unknown id shows the retry tip.
 */
@RunWith(RobolectricTestRunner.class)
public class NormalVideoActivityTest {

    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        app = RuntimeEnvironment.getApplication();
        ApiUrls.init(app);
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    private NormalVideoActivity open(String storageId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NormalVideoActivity.startTeacherVideo(host, storageId);
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<NormalVideoActivity> controller = Robolectric.buildActivity(NormalVideoActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void teacherVideoPlaysTheStoredVideo() throws Exception {
        NormalVideoActivity activity = open("t1");
        final PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.demand_player_fragment);
        waitFor(() -> player.getVideoView().getDuration() > 0);

        assertEquals("t1", server.last("storage/video/url/play").param("storage_id"));
        assertTrue(player.getVideoView().getVideoPath(), player.getVideoView().getVideoPath().contains("/videos/t1/"));
        // three 10 s segments in the stand-in's playlist
        assertEquals(30_000, player.getVideoView().getDuration());
    }

    @Test
    public void unknownVideoShowsTheRetryTip() throws Exception {
        NormalVideoActivity activity = open("nope");
        final TextView tips = activity.findViewById(R.id.demand_tips_text);
        waitFor(() -> server.last("storage/video/url/play") != null && tips.getVisibility() == View.VISIBLE
                && tips.getText().length() > 0);

        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(app.getString(R.string.play_err_and_retry), tips.getText().toString());
    }

    @Test
    public void courseMaterialAndQuestionVideosPlayTheAddressTheyCarry() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String key = "?auth_key=" + (System.currentTimeMillis() / 1000 + 3600) + "-0";
        String material = server.url() + "videos/m1/sd/index.m3u8" + key;
        NormalVideoActivity.startZhiBoKczlVideo(host, "number line", material, "m1");
        NormalVideoActivity activity = Robolectric.buildActivity(NormalVideoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.demand_player_fragment);
        waitFor(() -> player.getVideoView().isPlaying());
        assertEquals(material, player.getVideoView().getVideoPath());
        assertTrue(player.getVideoView().isPlaying());

        VideoPlayUrl urls = new VideoPlayUrl();
        urls.setVideoHD(server.url() + "videos/l2/hd/index.m3u8" + key);
        NormalVideoActivity.startTimuVideo(host, "x + 2 = 5", urls);
        NormalVideoActivity explanation = Robolectric.buildActivity(NormalVideoActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final PlayerFragment second = (PlayerFragment) explanation.getSupportFragmentManager()
                .findFragmentById(R.id.demand_player_fragment);
        waitFor(() -> second.getVideoView().isPlaying());
        assertEquals(urls.getVideoHD(), second.getVideoView().getVideoPath());
        assertTrue(second.getVideoView().isPlaying());
        // neither asks the server for addresses
        assertEquals(null, server.last("storage/video/url/play"));
    }
}
