/*
 * Robolectric test of the pre-consent agreement screen. Each screen is opened with a "url" and a
 * "title" extra. The test checks that the web view loads WebUrls.getMainUrl() plus the page path,
 * that the title bar shows the given title, and that the web view is visible. The agreement URL
 * constant maps to useragreement/index.html, and the privacy constant maps to
 * userprivacy/index.html.
 */
package com.syvatro.live.control.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.evdeto.wx.R;
import com.syvatro.live.account.AccountTestSupport;
import com.syvatro.live.control.curriculum.CoursesTestSupport;
import com.syvatro.live.j.network.WebUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Read the agreement and privacy pages before consent: the page for this channel is loaded
 * from the web host, under the title given.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAgreementBeforeAgreeActivityTest {

    @Before
    public void setUp() {
        CoursesTestSupport.startServer();
    }

    private UserAgreementBeforeAgreeActivity open(String url, String title) {
        return AccountTestSupport.open(UserAgreementBeforeAgreeActivity.class,
                AccountTestSupport.intent(UserAgreementBeforeAgreeActivity.class).putExtra("url", url).putExtra("title", title));
    }

    @Test
    public void agreementAndPrivacyPagesLoadFromTheWebHost() {
        UserAgreementBeforeAgreeActivity agreement = open(UserAgreementActivity.USERAGREEMENT_URL, "用户协议");
        WebView page = agreement.findViewById(R.id.webview);
        // The shadow records the last URL passed to the web view, so this asserts what was
        // actually loaded and not just the extra.
        assertEquals(WebUrls.getMainUrl() + "useragreement/index.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("用户协议", agreement.getTitleBar().getTitleString());
        assertEquals(View.VISIBLE, page.getVisibility());

        // A second screen is opened instead of reusing the first, so each URL constant is checked
        // from a fresh start.
        UserAgreementBeforeAgreeActivity privacy = open(UserAgreementActivity.PRIVACY_URL, "隐私协议");
        assertEquals(WebUrls.getMainUrl() + "userprivacy/index.html",
                shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
