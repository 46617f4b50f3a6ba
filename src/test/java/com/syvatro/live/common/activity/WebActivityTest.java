/*
 * Exercises pages hosted by WebActivity and GetCodeWebActivity against StandInServer. setUp
 * initialises ApiUrls and WebUrls so page urls come from WebUrls.getMainUrl(). The tests cover
 * three things: routing of a page's JsBridge calls to MainActivity tabs, appending an auth code to
 * pages opened while logged in, and the file chooser's camera path, whose output must be a content
 * Uri that can be opened for writing.
 */
package com.syvatro.live.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.syvatro.live.MainActivity;
import com.syvatro.live.account.StartupTasksTest;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.xhwx.comm.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        // reset runs after start in every test, so each test begins from the server's initial
        // data.
        server.reset();
        // Every test below builds its url from WebUrls.getMainUrl(), so both inits must run before
        // any page is built.
        ApiUrls.init(BaseApplication.getApplication());
        WebUrls.init(BaseApplication.getApplication());
    }

    @Test
    public void pageCallsRouteToTheAppScreens() {
        Intent intent = new Intent(BaseApplication.getApplication(), WebActivity.class);
        intent.putExtra("url", WebUrls.getMainUrl() + "activity/1");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(WebUrls.getMainUrl() + "activity/1", page.getLoadUrl());

        // JsBridge is an inner class, so it is created on the page instance; calling its methods
        // directly acts as the page's JavaScript would.
        BaseWebViewActivity.JsBridge bridge = page.new JsBridge();
        bridge.redirect("UserCenter", null);
        bridge.getSlideData("MyCurriculumList", null);
        // Idling the main looper runs any work the bridge calls queued there before the started
        // activities are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Newest first.
        Intent mine = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mine.getComponent().getClassName());
        assertEquals(MainActivity.TAB_MY_CURRICULUM, mine.getIntExtra("tab", -1));
        // The earlier redirect("UserCenter") call is the one that opened the me tab, so its intent
        // is read second.
        assertEquals(MainActivity.TAB_ME, shadowOf(page).getNextStartedActivity().getIntExtra("tab", -1));
    }

    @Test
    public void loggedInPagesGetAnAuthCode() throws Exception {
        // The server's login reply is parsed as WxUserInfo and stored as the logged-in user, which
        // is the state in which the page gets an auth code.
        AccountManager.userLogin(new Gson().fromJson(server.login("13800000001", "secret1"), WxUserInfo.class));
        Intent intent = new Intent(BaseApplication.getApplication(), GetCodeWebActivity.class);
        intent.putExtra("url", WebUrls.getMainUrl() + "order/A1?from=app");
        final GetCodeWebActivity page = Robolectric.buildActivity(GetCodeWebActivity.class, intent).setup().get();
        StartupTasksTest.waitFor(() -> page.getLoadUrl().contains("authCode="));
        // The url already has a query, so the code must be appended after from=app with & rather
        // than with a second ?.
        assertTrue(page.getLoadUrl().startsWith(WebUrls.getMainUrl() + "order/A1?from=app&authCode="));
    }

    @Test
    public void aPhotoForThePageGoesToAUriTheCameraCanWrite() throws Exception {
        Intent intent = new Intent(BaseApplication.getApplication(), WebActivity.class);
        intent.putExtra("url", WebUrls.getMainUrl() + "activity/1");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The "camera" argument takes the camera route: an activity is started whose EXTRA_OUTPUT
        // Uri is read below. The callback is empty because no result is delivered in this test.
        page.new ChromeClient().openFileChooser2(uri -> { }, "image/*", "camera");

        Uri output = shadowOf(page).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // Opening the Uri for output and writing one byte shows the provider behind it accepts
        // writes; an unwritable Uri makes openOutputStream or write throw and fails the test.
        try (OutputStream photo = page.getContentResolver().openOutputStream(output)) {
            photo.write(1);
        }
    }
}
