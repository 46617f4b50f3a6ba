/*
 * Adds a BannerImgFragment for an AdvertResp banner whose image and link both point at the test
 * server. The picture stays disabled until the image has loaded. Only then is it clicked, and the
 * test checks that GetCodeWebActivity opens with the link as its url extra.
 */
package com.syvatro.live.control.discovery;

import static com.syvatro.live.control.timu.TimuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.evdeto.wx.R;
import com.syvatro.live.common.activity.GetCodeWebActivity;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.timu.TimuTestSupport;
import com.syvatro.live.domain.response.AdvertResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * A banner page: it shows the banner's picture, served by the stand-in, and once that is shown a
 * tap opens the banner's link.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerImgFragmentTest {

    @Test
    public void showsThePictureThenOpensTheLink() {
        StandInServer server = CoursesTestSupport.startServer();
        AdvertResp.ListBean banner = new AdvertResp.ListBean();
        banner.setImage(server.url() + "files/images/banner1.png");
        banner.setLink_url(server.url() + "m/activity/1");
        // The host must be visible, or the fragment's view would not be attached and the picture
        // could not load.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, BannerImgFragment.newInstance(banner)).commitNow();
        ImageView picture = host.findViewById(R.id.banner_iv);
        // Before the image arrives, the picture is disabled, so a tap cannot open the link yet.
        assertFalse(picture.isEnabled());

        // Waiting on isEnabled, rather than a fixed sleep, ties the click to the moment the
        // fragment marks the image as shown.
        waitFor(picture::isEnabled);
        assertNotNull(server.last("files/images/banner1.png"));
        assertNotNull(picture.getDrawable());
        picture.performClick();
        // The url extra has to carry the link unchanged, with the server base and path exactly as
        // set on the bean.
        assertEquals(server.url() + "m/activity/1", TimuTestSupport.started(GetCodeWebActivity.class).getStringExtra("url"));
    }
}
