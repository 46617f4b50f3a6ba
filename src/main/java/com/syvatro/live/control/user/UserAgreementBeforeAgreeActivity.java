/*
 * Shows an agreement page in its own WebView, with the title and relative path taken from the
 * launching intent and resolved against WebUrls.getMainUrl(). initView binds the WebView and an
 * error tips view, and a WebViewClient switches between them. A load error shows the tips view,
 * and its refresh button reloads the page. Links with an http or https scheme go to an external
 * browser instead of loading inside the page.
 */
package com.syvatro.live.control.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.j.network.WebUrls;
import com.evdeto.wx.R;

//在隐私协议未同意前使用的协议页面
public class UserAgreementBeforeAgreeActivity extends BaseTitleBarActivity {
    private String url;
    private WebView webView;
    private CommonTipsView tipsView;

    /**
     * Set by onReceivedError and cleared only by the refresh button. onPageFinished also fires
     * after a failed load, so this flag stops it from hiding the error tips.
     */
    protected boolean loadFailed = false;

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, UserAgreementBeforeAgreeActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    private String getPageUrl() {
        return WebUrls.getMainUrl() + url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up the web view and tips view inside
        // it.
        setContentView(R.layout.activity_user_agreement);
        url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        Log.e("UserAgreement", "onCreate: " + getPageUrl());
        getTitleBar().setTitle(title);
        initView();
    }

    private void showWebView() {
        // The guard covers calls made before initView has assigned the web view.
        if (webView == null) {
            return;
        }
        tipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tipsView, View.GONE);
        webView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(webView, View.VISIBLE);
    }

    private void showTips() {
        if (webView == null) {
            return;
        }
        tipsView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tipsView, View.VISIBLE);
        webView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(webView, View.GONE);
    }

    private void initView() {
        webView = findViewById(R.id.webview);
        tipsView = (CommonTipsView) findViewById(R.id.tips_view);
        // The tips view is preset with a no-network icon and refresh text but stays hidden, since
        // showWebView runs next.
        tipsView.setTips(R.drawable.tips_not_net, getString(R.string.net_error), getString(R.string.tips_onClick_refresh));
        showWebView();
        tipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The flag is cleared before reloading so the next successful onPageFinished can
                // show the page again.
                loadFailed = false;
                webView.reload();
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!loadFailed) {
                    loadFailed = false;
                    showWebView();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                loadFailed = true;
                showTips();
            }

            // http(s) 链接交给系统浏览器打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Overload used by older platform versions. Returning true keeps the WebView from
                // loading the link itself; other schemes return false and load in place.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                return false;
            }

        });
        // The same URL goes to WebView.loadUrl and to VdsAgent.loadUrl.
        WebView webView = this.webView;
        String pageUrl = getPageUrl();
        webView.loadUrl(pageUrl);
        VdsAgent.loadUrl(webView, pageUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen at once, whatever pages the web view has visited.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
