/*
 * Opens each web-report activity through TimuTestSupport.open against a logged-in server and reads
 * the URL its WebView actually loads. assertOpensWithAuthCode waits for an authCode parameter,
 * checks that the authcode request reached the server, and matches the whole URL against an
 * expected prefix plus a 36-character code. The separator at the end of that prefix follows the
 * address: '?' when it has no query, '&' when it already has one. For the trajectory and parents'
 * pages, pageAsks calls the JS bridge as the page script would and answers the started screen with
 * RESULT_OK.
 */
package com.syvatro.live.control.webreport;

import static com.syvatro.live.control.timu.TimuTestSupport.open;
import static com.syvatro.live.control.timu.TimuTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.evdeto.wx.R;
import com.syvatro.live.common.activity.BaseWebViewActivity;
import com.syvatro.live.common.widget.ProgressWebView;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.control.timu.TimuTestSupport;
import com.syvatro.live.control.webreport.stage.ZBBKStageReportWebActivity;
import com.syvatro.live.j.network.WebUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Pattern;

import server.StandInServer;

/**
 * The web reports (lesson, exam, stage report, learning trajectory, parents' service): each page
 * opens with a one-time auth code fetched from the server, appended to its address; the
 * trajectory and parents' pages fetch one when the page has the student log in or switch child.
 */
@RunWith(RobolectricTestRunner.class)
public class WebReportsTest {

    /**
     * Initialised for each test instance, so every test starts with TimuTestSupport's login in
     * place.
     */
    private final StandInServer server = TimuTestSupport.loggedIn();

    /**
     * Reads the URL from the WebView inside the ProgressWebView: the address the page actually
     * loaded, not the one the activity was started with.
     */
    private static String page(Activity activity) {
        return ((ProgressWebView) activity.findViewById(R.id.base_webview)).getWebView().getUrl();
    }

    /** The page becomes url + the server's auth code. */
    private void assertOpensWithAuthCode(Activity activity, String url) {
        waitFor(() -> page(activity).contains("authCode="));
        assertNotNull(server.last("/dorado/api/v1.0/authcode"));
        // Pattern.quote keeps the prefix's dots and '?' literal. The code part allows exactly 36
        // lowercase hex digits or dashes, the length of a UUID in its usual text form. The page
        // URL doubles as the failure message.
        assertTrue(page(activity), page(activity).matches(Pattern.quote(url) + "authCode=[0-9a-f-]{36}"));
    }

    /** The page asks the app for a screen (Login, switchStudent) that comes back done. */
    private void pageAsks(Activity activity, String call, String url) {
        // Looks up the bridge the activity registered on the WebView under JS_CALLBACK_POSTFIX and
        // calls redirect with the call name and URL, as the page's script would.
        View web = ((ProgressWebView) activity.findViewById(R.id.base_webview)).getWebView().getView();
        ((BaseWebViewActivity.JsBridge) shadowOf((android.webkit.WebView) web).getJavascriptInterface(BaseWebViewActivity.JS_CALLBACK_POSTFIX)).redirect(call, new String[]{url});
        // Waits until the call has started an activity for result; receiveResult then returns
        // RESULT_OK as if that screen had finished.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
    }

    private ZBReportWebActivity lessonReport() {
        // Course c1, lesson l1. The expected page is the main URL's report/l1/s1 path, where s1 is
        // the logged-in student.
        return open(ZBReportWebActivity.class, host -> ZBReportWebActivity.start(host, "c1", "Algebra basics", "l1", 1));
    }

    @Test
    public void lessonReportOpensWithTheAuthCode() {
        assertOpensWithAuthCode(lessonReport(), WebUrls.getMainUrl() + "report/l1/s1?");
    }

    @Test
    public void withoutLoginTheLessonReportOffersRetry() {
        // The server is started again through CoursesTestSupport; this test expects no student to
        // be logged in afterwards.
        CoursesTestSupport.startServer();
        ZBReportWebActivity activity = lessonReport();
        // The auth code request fails asynchronously, so the test polls until the tips view
        // appears.
        waitFor(() -> activity.findViewById(R.id.common_tips_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.common_tips_view).getVisibility());
        // getLoadUrl, the URL the activity kept, must carry no authCode.
        assertTrue(!activity.getLoadUrl().contains("authCode="));
    }

    @Test
    public void examReportAddsTheAuthCodeToItsQuery() {
        // This address already has a query, so the code must follow an '&'.
        String url = server.url() + "m/exam-report/e1?from=list";
        assertOpensWithAuthCode(open(ZBJdcsReportWebActivity.class, host -> ZBJdcsReportWebActivity.start(host, url, "c1", "Algebra", "l2", 2, "Stage test 1", false)), url + "&");
    }

    @Test
    public void stageReportOpensWithTheAuthCode() {
        String url = server.url() + "m/stage-report/r1";
        // This address has no query, so '?' starts one before the code.
        assertOpensWithAuthCode(open(ZBBKStageReportWebActivity.class, host -> ZBBKStageReportWebActivity.start(host, url, "r1", "c1", "Algebra", "Stage report")), url + "?");
    }

    @Test
    public void trajectoryReloadsWithAnAuthCodeAfterLogin() {
        String url = WebUrls.getMainUrl() + "trace?result_id=9";
        TrajectoryWebActivity activity = open(TrajectoryWebActivity.class, host -> TrajectoryWebActivity.start(host, url, "Trace", "", ""));
        // Before any Login call, the trajectory page loads its URL unchanged, with no code.
        assertEquals(url, page(activity));
        pageAsks(activity, "Login", url);
        // After the Login result, the page reloads with a fresh code appended after '&'.
        assertOpensWithAuthCode(activity, url + "&");
    }

    @Test
    public void parentsServiceReloadsWithAnAuthCodeForTheSwitchedChild() {
        String url = WebUrls.getPatriarchH5Url() + "?studentID=s1";
        ParentsServiceWebActivity activity = open(ParentsServiceWebActivity.class, host -> ParentsServiceWebActivity.start(host, url));
        assertEquals(url, page(activity));
        // switchStudent is answered the same way, and the page reloads with a new code for the
        // child.
        pageAsks(activity, "switchStudent", url);
        assertOpensWithAuthCode(activity, url + "&");
    }
}
