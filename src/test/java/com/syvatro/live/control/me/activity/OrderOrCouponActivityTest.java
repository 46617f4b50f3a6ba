/*
 * The tests log in or only start the server through the test support classes, open
 * OrderOrCouponActivity with TYPE_ORDER and inspect its OrderOrCouponFragment pages, each holding
 * a WebView whose loaded address pages() collects. The second test reaches the page's Callback
 * JavaScript bridge through ShadowWebView and calls getToken by reflection; the third leaves the
 * login screen without logging in and checks that resuming starts nothing.
 */
package com.syvatro.live.control.me.activity;

import static com.syvatro.live.control.timu.TimuTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.evdeto.wx.R;
import com.google.android.material.tabs.TabLayout;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.me.fragment.OrderOrCouponFragment;
import com.syvatro.live.control.timu.TimuTestSupport;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.StandInServer;

/**
 * My orders: one tab per kind of course from the stand-in, with a one-to-one tab after the first
 * class tab; each page opens the kind's order page with an auth code and its tab.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderOrCouponActivityTest {

    @Test
    public void ordersOpenPerKindOfCourse() {
        StandInServer server = TimuTestSupport.loggedIn();
        // open takes a starter lambda, here start with TYPE_ORDER.
        OrderOrCouponActivity activity = TimuTestSupport.open(OrderOrCouponActivity.class, host -> OrderOrCouponActivity.start(host, OrderOrCouponActivity.TYPE_ORDER));
        // The success layout shows once the course kinds have loaded.
        waitFor(() -> activity.findViewById(R.id.success_layout).getVisibility() == View.VISIBLE);

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // Two kinds give three tabs, because the one-to-one tab is inserted after the first class
        // tab.
        assertEquals(3, tabs.getTabCount());
        assertEquals("直播课", tabs.getTabAt(0).getText().toString());
        assertEquals("示例课堂1对1", tabs.getTabAt(1).getText().toString());
        assertEquals("专题课", tabs.getTabAt(2).getText().toString());

        // Each page, the auth code left out.
        List<String> pages = new ArrayList<>();
        // Pages load after the tabs appear, so wait until all three WebViews report an address.
        waitFor(() -> pages(activity).size() == 3);
        for (String url : pages(activity)) {
            // The auth code is 36 characters of hex digits and dashes followed by an ampersand; on
            // failure the message is the address.
            assertTrue(url, url.matches(".*authCode=[0-9a-f-]{36}&.*"));
            // Removing the varying code leaves addresses that can be compared exactly.
            pages.add(url.replaceAll("authCode=[0-9a-f-]{36}&", ""));
        }
        // Sorting makes the comparison independent of the order the fragment manager lists the
        // pages in.
        Collections.sort(pages);
        // Curriculum 1 appears twice, with tab=class and tab=vip, and curriculum 2 once with an
        // empty tab.
        assertEquals(Arrays.asList(server.url() + "m/my/orders?curriculum=1&tab=class&notabs",
                server.url() + "m/my/orders?curriculum=1&tab=vip&notabs",
                server.url() + "m/my/orders?curriculum=2&tab=&notabs"), pages);
    }

    @Test
    public void theLoginTokenGoesOnlyToPagesOnTheAppsHost() throws Exception {
        TimuTestSupport.loggedIn();
        OrderOrCouponActivity activity = TimuTestSupport.open(OrderOrCouponActivity.class, host -> OrderOrCouponActivity.start(host, OrderOrCouponActivity.TYPE_ORDER));
        waitFor(() -> pages(activity).size() == 3);
        WebView page = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Keeps the WebView of the last order fragment in the list.
            page = fragment instanceof OrderOrCouponFragment ? (WebView) fragment.getView().findViewById(R.id.web_view) : page;
        }
        // The Tencent WebView wraps a platform WebView, whose shadow holds the registered
        // JavaScript interfaces.
        ShadowWebView web = shadowOf((android.webkit.WebView) page.getView());
        Object bridge = web.getJavascriptInterface("Callback");
        // getToken is called by reflection on the bridge's runtime class; setAccessible lets the
        // call through if that class is not public.
        Method getToken = bridge.getClass().getMethod("getToken");
        getToken.setAccessible(true);

        // Runs the page-load callbacks, then reloads the current address, which is on the app's
        // host.
        web.performSuccessfulPageLoadClientCallbacks();
        page.loadUrl(page.getUrl());
        ShadowLooper.idleMainLooper();
        // On the app's own host the bridge hands out the current login token.
        assertEquals(AccountManager.getInstance().getLoginToken(), getToken.invoke(bridge));
        // A link on the page leads to another site.
        page.loadUrl("https://pages.elsewhere.example/");
        ShadowLooper.idleMainLooper();
        // After an outside address has loaded, the bridge returns null.
        assertNull(getToken.invoke(bridge));
    }

    @Test
    public void leavingTheLoginWithoutLoggingInDoesNotOpenItAgain() {
        // Only the server is started, with no login, so opening the orders screen sends the user
        // to the login screen.
        CoursesTestSupport.startServer();
        OrderOrCouponActivity.start(TimuTestSupport.host(), OrderOrCouponActivity.TYPE_ORDER);
        // Builds the activity from the intent that start recorded through the test host.
        ActivityController<OrderOrCouponActivity> orders = Robolectric.buildActivity(OrderOrCouponActivity.class,
                TimuTestSupport.started(OrderOrCouponActivity.class)).setup();
        // Takes the login screen's start off the recorded list, so the check below sees only
        // starts caused by resuming.
        TimuTestSupport.started(LoginByPasswordAty.class);

        // A full stop, restart and resume cycle stands for coming back from the login screen
        // without logging in.
        orders.pause().stop().restart().resume();

        // No further activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The addresses the pages have loaded. */
    private static List<String> pages(OrderOrCouponActivity activity) {
        List<String> urls = new ArrayList<>();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // Fragments other than order pages, and pages with no address yet, add nothing.
            String url = page instanceof OrderOrCouponFragment ? ((WebView) page.getView().findViewById(R.id.web_view)).getUrl() : null;
            if (url != null) {
                urls.add(url);
            }
        }
        return urls;
    }
}
