package com.syvatro.live.control.introdceaward;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.viewpager.widget.ViewPager;

import com.evdeto.wx.R;
import com.google.gson.Gson;
import com.syvatro.live.control.user.LoginByPasswordAtyTest;
import com.syvatro.live.domain.share.SharePosterInfo;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.j.network.ApiUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * Referral posters (J32), opened by the web page's getActivityInfo with the page's own poster:
 * the server's template and cover posters for that referral join it as pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePosterEarnTuitionAtyTest {

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        server.reset();
        ApiUrls.init(RuntimeEnvironment.getApplication());
        AccountManager.userLogout();
        LoginByPasswordAtyTest.logIn("13800000001", "secret1");
    }

    private SharePosterEarnTuitionAty open(int referralId) {
        SharePosterInfo info = new Gson().fromJson("{\"title\":\"邀好友\",\"desc\":\"一起上课\",\"share_url\":\"http://127.0.0.1/invite\",\"referral_id\":"
                + referralId + "}", SharePosterInfo.class);
        SharePosterEarnTuitionAty.bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharePosterEarnTuitionAty.class).putExtra("posterInfo", info);
        return Robolectric.buildActivity(SharePosterEarnTuitionAty.class, intent).setup().get();
    }

    @Test
    public void templateOwnAndCoverPostersBecomePages() {
        SharePosterEarnTuitionAty activity = open(7);
        final ViewPager pager = activity.findViewById(R.id.share_poster_vp);
        LoginByPasswordAtyTest.await(() -> pager.getAdapter() != null);

        // One template, the page's own poster, then the covers on one page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("7", server.last("api/v1.2/referral/poster").param("referral_id"));
    }

    @Test
    public void unknownReferralLeavesOnlyThePagesOwnPoster() {
        SharePosterEarnTuitionAty activity = open(8);
        final ViewPager pager = activity.findViewById(R.id.share_poster_vp);
        LoginByPasswordAtyTest.await(() -> pager.getAdapter() != null);

        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("8", server.last("api/v1.2/referral/poster").param("referral_id"));
    }
}
