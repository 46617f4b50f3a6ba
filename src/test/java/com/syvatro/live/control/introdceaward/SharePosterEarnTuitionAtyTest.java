package com.syvatro.live.control.introdceaward;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import androidx.viewpager.widget.ViewPager;

import com.evdeto.wx.R;
import com.google.gson.Gson;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.domain.share.SharePosterInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/**
 * Referral posters, opened by the web page's getActivityInfo with the page's own poster:
 * the server's template and cover posters for that referral join it as pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePosterEarnTuitionAtyTest {

    /**
     * Kept from setUp so tests can read the last request sent to a given path.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = AccountTestSupport.loggedIn();
    }

    private SharePosterEarnTuitionAty open(int referralId) {
        // Builds the SharePosterInfo the web page would pass, with referral_id spliced in as a
        // bare JSON number.
        SharePosterInfo info = new Gson().fromJson("{\"title\":\"邀好友\",\"desc\":\"一起上课\",\"share_url\":\"http://127.0.0.1/invite\",\"referral_id\":"
                + referralId + "}", SharePosterInfo.class);
        // A new 10-by-10 bitmap is put on the static field before each open, so it is in place
        // when the screen starts.
        SharePosterEarnTuitionAty.bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        return AccountTestSupport.open(SharePosterEarnTuitionAty.class,
                AccountTestSupport.intent(SharePosterEarnTuitionAty.class).putExtra("posterInfo", info));
    }

    @Test
    public void templateOwnAndCoverPostersBecomePages() {
        SharePosterEarnTuitionAty activity = open(7);
        final ViewPager pager = activity.findViewById(R.id.share_poster_vp);
        // The pager has no adapter until loading finishes, and getCount below needs one.
        AccountTestSupport.await(() -> pager.getAdapter() != null);

        // One template, the page's own poster, then the covers on one page.
        assertEquals(3, pager.getAdapter().getCount());
        // The id was spliced in as a JSON number, but the server records it as the string
        // parameter "7".
        assertEquals("7", server.last("api/v1.2/referral/poster").param("referral_id"));
    }

    @Test
    public void unknownReferralLeavesOnlyThePagesOwnPoster() {
        SharePosterEarnTuitionAty activity = open(8);
        final ViewPager pager = activity.findViewById(R.id.share_poster_vp);
        AccountTestSupport.await(() -> pager.getAdapter() != null);

        // Referral 8 has no server posters, so the page's own poster is the only page.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("8", server.last("api/v1.2/referral/poster").param("referral_id"));
    }
}
