/*
 * Wraps an X5 ScrollWebView and a ProgressBar, both inflated from one layout, into a single view
 * that screens drive through pass-through methods. initView configures the web settings and
 * installs a private chrome client. That client hides the progress bar at 100, shows and updates
 * it below that, and forwards titles, fullscreen views, file choosers and progress changes to an
 * optional WebChromeListener. With no listener set, the fullscreen and onShowFileChooser callbacks
 * fall back to the default WebChromeClient behavior. The webView and progressBar fields are set
 * only in initView, so the pass-through methods rely on the layout supplying both ids.
 */
package com.syvatro.live.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evdeto.wx.R;

/**
 * Webview进度
 */
public class ProgressWebView extends RelativeLayout {

    /**
     * Set once in initView from the inflated layout; most public methods below dereference it
     * directly, so it must be present in the layout.
     */
    private ScrollWebView webView;
    private ProgressBar progressBar;
    /**
     * Optional receiver of chrome events; it may be set or replaced at any time, because the
     * chrome client reads this field on every callback.
     */
    private WebChromeListener webChromeListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView(Context context){
        // Inflating with this view as root attaches the layout's children to this RelativeLayout,
        // so root is this view itself and the lookups search those children.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_progress_webview, this);
        webView = root.findViewById(R.id.progresswebview_webview);
        progressBar = root.findViewById(R.id.progresswebview_progressbar);
        //webView初始化
        WebSettings webSettings = webView.getSettings();
        //允许JavaScript执行
        webSettings.setJavaScriptEnabled(true);
        //支持viewport
        webSettings.setUseWideViewPort(true);
        //缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        //普通排版
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //设置文字大小
        webSettings.setTextZoom(100);

        // Only one client instance is created, so its lastProgress tracking spans every page load
        // of this view.
        ProgressWebChromeClient chromeClient = new ProgressWebChromeClient();
        webView.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient(webView, chromeClient);
    }

    /**
     * The listener is stored on the inner ScrollWebView, which chooses between the top, bottom and
     * plain scroll callbacks in its onScrollChanged.
     */
    public void setScrollListener(ScrollWebView.ScrollListener scrollListener) {
        if(webView!=null){
            webView.setScrollListener(scrollListener);
        }
    }

    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void goBack() {
        webView.goBack();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    /**
     * The URL is loaded first, and VdsAgent is then given the same URL.
     */
    public void loadUrl(String url) {
        webView.loadUrl(url);
        VdsAgent.loadUrl(webView, url);
    }

    public void destroy() {
        webView.destroy();
    }

    /**
     * Passing null restores the default behavior for custom views and onShowFileChooser, and stops
     * the title, progress and openFileChooser callbacks from reaching anyone.
     */
    public void setWebChromeListener(WebChromeListener webChromeListener) {
        this.webChromeListener = webChromeListener;
    }

    public void setWebViewClient(WebViewClient webViewClient) {
        webView.setWebViewClient(webViewClient);
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    /**
     * Empties the web view's own children before this layout drops its children, including the web
     * view itself.
     */
    @Override
    public void removeAllViews() {
        if(webView!=null) {
            webView.removeAllViews();
        }
        super.removeAllViews();
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * 暂停webview上的声音和动画等
     */
    public void pauseWebView(){
        webView.onPause();
    }

    /**
     * 恢复webview上的声音和动画等
     */
    public void resumeWebView(){
        webView.onResume();
    }

    public void reload() {
        webView.reload();
    }

    private class ProgressWebChromeClient extends WebChromeClient {

        /**
         * Progress value from the previous callback, starting at 0, used so the listener is not
         * told the same value twice in a row.
         */
        private int lastProgress;
         @Override
         public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            if (webChromeListener == null) {
                super.onShowCustomView(view, callback);
            } else {
                webChromeListener.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (webChromeListener == null) {
                super.onHideCustomView();
            } else {
                webChromeListener.onHideCustomView();
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            VdsAgent.onProgressChangedStart(view, newProgress);
            // At 100 the bar is hidden and its value left as it was; any lower value shows it
            // again if hidden and sets the value, so the next load brings it back. Example: calls
            // of 30, 30, 100 show the bar at 30, keep it, then hide it.
            if (newProgress==100) {
                progressBar.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(progressBar, GONE);
            } else {
                if (progressBar.getVisibility()==GONE) {
                    progressBar.setVisibility(VISIBLE);
                    VdsAgent.onSetViewVisibility(progressBar, VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            // Repeated values are dropped only for the listener: calls of 30, 30, 100 reach it as
            // 30 and 100. A first call of 0 is also dropped, since lastProgress starts at 0.
            if (webChromeListener != null && lastProgress!=newProgress) {
                webChromeListener.onProgressChanged2(view,newProgress);
            }
            lastProgress = newProgress;
            super.onProgressChanged(view, newProgress);
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (webChromeListener != null) {
                webChromeListener.onReceivedTitle2(view,title);
            }
            super.onReceivedTitle(view, title);
        }

        /**
         * The listener's boolean goes back to the web view unchanged, so the listener decides
         * whether it has taken the file path callback.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            if (webChromeListener == null) {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            } else {
                return webChromeListener.onShowFileChooser2(webView, filePathCallback, fileChooserParams);
            }
        }

        /**
         * Without a listener, this and the two-argument form below do nothing with the value
         * callback.
         */
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            if (webChromeListener != null) {
                webChromeListener.openFileChooser2(valueCallback, acceptType, capture);
            }
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            if (webChromeListener != null) {
                webChromeListener.openFileChooser2(valueCallback, acceptType, "");
            }
        }
    }

    /**
     * Hooks the host screen implements; onShowCustomView, onHideCustomView and onShowFileChooser2
     * replace the default chrome behavior once a listener is set, while the title and progress
     * hooks run before the default handling.
     */
    public interface WebChromeListener {

        void onReceivedTitle2(WebView view, String title);

        void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback);

        void onHideCustomView();

        void openFileChooser2(ValueCallback<Uri> valueCallback, String acceptType, String capture);

        boolean onShowFileChooser2(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        void onProgressChanged2(WebView view, int newProgress);
    }
}
