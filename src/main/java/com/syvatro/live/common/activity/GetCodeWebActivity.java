/*
 * Opens a URL in the base web activity. For a logged-in user it first fetches an auth code and
 * appends it as the authCode query parameter; guests get the URL unchanged. reload resets
 * currentUrl to the intent's URL, shows loading and starts the fetch, and getLoadUrl hands
 * currentUrl to the base class. A failed fetch shows the retry tips, whose button runs reload
 * again. When a title is passed, a progress listener updates share info and calls onPageLoaded
 * once a load reaches full progress without an error.
 */
package com.syvatro.live.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.ProgressWebView;
import com.syvatro.live.domain.response.AuthCodeResp;
import com.syvatro.live.domain.user.AccountManager;
import com.evdeto.wx.R;

public class GetCodeWebActivity extends BaseWebViewActivity {

    private String currentUrl;
    private String baseUrl;
    private String title;

    public static void start(Context context, String url) {
        // Without a title no progress listener is set, so share info is not refreshed by this
        // class.
        start(context, url, null);
    }

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, GetCodeWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, String url) {
        Intent intent = new Intent(activity, GetCodeWebActivity.class);
        intent.putExtra("url", url);
        // The caller gets the result under request code 1200.
        activity.startActivityForResult(intent, 1200);
    }

    @Override
    protected String getLoadUrl() {
        return currentUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseUrl = getIntent().getStringExtra("url");
        // Shopping cart pages get a toolbar without a shadow.
        if (!TextUtils.isEmpty(baseUrl) && baseUrl.contains("shopping-cart")) {
            hideToolbarShadow();
        }
        title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            webView.setWebChromeListener(progressListener);
            updateTitle(title);
        }

        tipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                reload();
            }
        });
        reload();
    }

    private ProgressWebView.WebChromeListener progressListener = new ProgressWebView.WebChromeListener() {
        @Override
        public void onProgressChanged2(WebView view, int newProgress) {
            // Full progress with no error refreshes share info. Progress of 10 or less hides the
            // share button until a later full load.
            if (newProgress == 100 && !loadError) {
                updateShareInfo();
                onPageLoaded();
            } else if (newProgress <= 10) {
                hideShareButton();
            }
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {

        }

        @Override
        public void onHideCustomView() {

        }

        @Override
        public boolean onShowFileChooser2(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            return false;
        }

        @Override
        public void onReceivedTitle2(WebView view, String title) {

        }

        @Override
        public void openFileChooser2(ValueCallback<Uri> uploadFile, String acceptType, String capture) {

        }
    };

    private void reload() {
        // Starting each attempt from the intent's URL keeps retries from adding authCode more than
        // once.
        currentUrl = baseUrl;
        showLoading();
        fetchAuthCode();
    }

    private void fetchAuthCode() {
        if (AccountManager.getInstance().hasUserLogined()) {
            BaseSubscriber<AuthCodeResp> subscriber = new BaseSubscriber<AuthCodeResp>() {
                @Override
                public void onSuccess(AuthCodeResp result) {
                    loadingView.hide();
                    // When called from reload, s equals baseUrl. For example "/p?id=3" with code
                    // "abc" becomes "/p?id=3&authCode=abc", and "/p" becomes "/p?authCode=abc".
                    String s = currentUrl;
                    if(currentUrl.contains("&authCode=")){
                        currentUrl = baseUrl;
                    }
                    if(currentUrl.contains("?")){
                        currentUrl = s + "&authCode=" + result.getAuth_code();
                    }else{
                        currentUrl = s + "?authCode=" + result.getAuth_code();
                    }
                    webView.loadUrl(getLoadUrl());
                }

                @Override
                public void onFailed(int code, String msg, boolean baseErrorToast) {
                    // Any failure of the fetch shows the retry tips instead of a page.
                    showError();
                }
            };
            // baseErrorToast is turned off, so the failure is shown through showError.
            addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService()
                    .getGeneralService()
                    .getAuthCode(), subscriber)
                    .baseErrorToast(false));
        } else {
            // Not logged in: the URL loads with no code added.
            loadingView.hide();
            webView.loadUrl(getLoadUrl());
        }
    }

    private void showError() {
        if (webView == null) {
            return;
        }
        loadingView.hide();
        tipsView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tipsView, View.VISIBLE);
        webView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(webView, View.GONE);
    }

    /**
     * Unlike the error view, loading keeps the web view visible under the animation and resets its
     * progress bar to 0.
     */
    private void showLoading() {
        loadingView.showLoading(R.drawable.tips_timu_gif, null);
        tipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tipsView, View.GONE);
        webView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(webView, View.VISIBLE);
        webView.getProgressBar().setProgress(0);
    }

}
