/*
 * Holds the base addresses of the web pages the app opens, as static fields that init fills and
 * getters read. init routes most addresses through ApiUrls.host, so a server named in the
 * SERVER_PROPERTY system property replaces their host, while the support and parent-service pages
 * keep fixed addresses. Getters return null until init has run. The main address can be overridden
 * by customMainUrl when that value is non-empty.
 */
package com.syvatro.live.j.network;

import android.content.Context;
import android.text.TextUtils;

public class WebUrls {

    /**
     * Each table lists one address per environment, but init assigns the same string as the first
     * entry directly instead of indexing the table.
     */
    private static final String[] mainUrls = new String[]{
            "https://m.eduapp.example/",
            "https://prem.eduapp.example/",
            "https://m.test.eduapp.example/",
            "https://devm.eduapp.example/",
    };

    private static final String[] loginUrls = new String[] {
            "https://login.userhub.example/",
            "https://pre-login.userhub.example/",
            "https://test-login.userhub.example/",
            "https://dev-login.userhub.example/",
    };
    private static final String[] xpetUrls = new String[]{
            "https://api.userhub.example/xpet/",
            "https://pre-api.userhub.example/xpet/",
            "https://test-api.userhub.example/xpet/",
            "https://dev-api.userhub.example/xpet/"};

    private static final String[] laUrls = new String[]{
            "https://la.learnhub.example/",
            "https://pre-la.learnhub.example/",
            "https://test-la.learnhub.example/",
            "https://dev-la.learnhub.example/"};

    private static final String[] mobileTeachingUrls = new String[]{
            "https://mobile-teaching.learnhub.example/",
            "https://mobile-teaching-pre.learnhub.example/",
            "https://mobile-teaching-test.learnhub.example/",
            "https://mobile-teaching-dev.learnhub.example/"};

    private static final String[] tutorUrls = new String[]{
            "https://tutor.learnhub.example/",
            "https://tutor-pre.learnhub.example/",
            "https://tutor-test.learnhub.example/",
            "https://tutor-dev.learnhub.example/"};

    private static final String[] supportUrls = {
            "https://support.qq.com/product/YOUR_PRODUCT_ID",
            "https://support.qq.com/product/YOUR_TEST_PRODUCT_ID",
            "https://support.qq.com/product/YOUR_TEST_PRODUCT_ID",
            "https://support.qq.com/product/YOUR_TEST_PRODUCT_ID"};
    private static final String[] patriarchH5Urls = {
            "https://la.learnhub.example/app/patriarch-service-h5",
            "https://pre-la.learnhub.example/app/patriarch-service-h5",
            "https://test-la.learnhub.example/app/patriarch-service-h5",
            "https://test-la.learnhub.example/app/patriarch-service-h5"};

    private static String loginUrl;
    private static String xpetUrl;
    private static String supportUrl;
    private static String patriarchH5Url;
    private static String laUrl;
    private static String mobileTeachingUrl;
    private static String mainUrl;
    private static String tutorUrl;
    /**
     * When non-empty, this takes precedence over mainUrl in getMainUrl.
     */
    private static String customMainUrl;

    public static String getPatriarchH5Url() {
        return patriarchH5Url;
    }

    public static String getSupportUrl() {
        return supportUrl;
    }

    public static String getLoginUrl() {
        return loginUrl;
    }

    public static String getMainUrl() {
        // TextUtils.isEmpty treats both null and the empty string as unset, so mainUrl is returned
        // in either case.
        if (TextUtils.isEmpty(customMainUrl)) {
            return mainUrl;
        }
        return customMainUrl;
    }

    /**
     * Returns the same value as getMainUrl, including any custom override.
     */
    public static String getBaseUrl() {
        return getMainUrl();
    }

    /**
     * Sets only the production values (their hosts pointed at the server named by
     * ApiUrls.SERVER_PROPERTY when it is set) and ignores context; calling it again rewrites the
     * same values.
     */
    public static void init(Context context){
        mainUrl = ApiUrls.host("https://m.eduapp.example/", "m/");
        loginUrl = ApiUrls.host("https://login.userhub.example/", "login/");
        xpetUrl = ApiUrls.host("https://api.userhub.example/xpet/", "xpet/");
        laUrl = ApiUrls.host("https://la.learnhub.example/", "la/");
        mobileTeachingUrl = ApiUrls.host("https://mobile-teaching.learnhub.example/", "mobile-teaching/");
        tutorUrl = ApiUrls.host("https://tutor.learnhub.example/", "tutor/");
        // These two are assigned directly rather than through ApiUrls.host, so a configured server
        // does not redirect them.
        supportUrl = "https://support.qq.com/product/YOUR_PRODUCT_ID";
        patriarchH5Url = "https://la.learnhub.example/app/patriarch-service-h5";
    }
}
