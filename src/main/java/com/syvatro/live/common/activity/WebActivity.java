/*
 * Loads the URL passed in the launch intent in the base web activity and handles the back button
 * itself.
 */
package com.syvatro.live.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebBackForwardList;

public class WebActivity extends BaseWebViewActivity {

    private String url;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", url);
        activity.startActivityForResult(intent, 1200);
    }

    @Override
    protected String getLoadUrl() {
        return url;
    }

    /**
     * Back steps through the page history, but the activity finishes when there is no history or
     * the current entry is the start URL. Returning true marks the press as handled.
     */
    @Override
    protected boolean handleBackPress() {
        if (webView.canGoBack()) {
            WebBackForwardList webBackForwardList = webView.getWebView().copyBackForwardList();
            String url_Back = webBackForwardList.getCurrentItem().getUrl();
            if(this.url != null && this.url.equals(url_Back)){
                finish();
            } else {
                hideShareButton();
                webView.goBack();
            }
        } else {
            finish();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so getLoadUrl has the URL if the base class loads during
        // onCreate.
        url = getIntent().getStringExtra("url");
        super.onCreate(savedInstanceState);
    }
}
