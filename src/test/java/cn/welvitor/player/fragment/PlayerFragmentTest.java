package cn.welvitor.player.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.syvatro.live.account.AccountTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import server.StandInServer;
import tv.danmaku.ijk.media.widget.VideoView;

/**
 * A video left and come back to resumes 3 s before where it stopped; one left in its last 3 s
 * starts again from the beginning.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerFragmentTest {

    private StandInServer server;
    private ActivityController<FragmentActivity> host;
    private PlayerFragment player;

    @Before
    public void setUp() {
        server = StandInServer.start();
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        player = new PlayerFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, player).commitNow();
    }

    private VideoView play(String storageId) throws Exception {
        String key = "?auth_key=" + (System.currentTimeMillis() / 1000 + 3600) + "-0";
        player.playVideo(storageId, server.url() + "videos/" + storageId + "/sd/index.m3u8" + key, false, false);
        VideoView video = player.getVideoView();
        AccountTestSupport.await(video::isPlaying);
        assertTrue(video.isPlaying());
        assertEquals(30_000, video.getDuration());
        return video;
    }

    private VideoView leaveAndComeBack(VideoView video) throws Exception {
        host.pause().stop();
        host.start().resume();
        AccountTestSupport.await(video::isPlaying);
        return video;
    }

    @Test
    public void comingBackResumesThreeSecondsEarlier() throws Exception {
        VideoView video = play("t1");
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        long left = video.getCurrentPosition();

        leaveAndComeBack(video);

        long resumed = video.getCurrentPosition();
        assertTrue("left at " + left + ", resumed at " + resumed, resumed >= left - 3_000 && resumed < left);
    }

    @Test
    public void leavingInTheLastSecondsStartsOverNextTime() throws Exception {
        VideoView video = play("m1");
        ShadowLooper.idleMainLooper(28, TimeUnit.SECONDS);

        leaveAndComeBack(video);

        assertTrue("resumed at " + video.getCurrentPosition(), video.getCurrentPosition() < 1_000);
    }
}
