/*
 * Hosts a web page inside a fragment and switches among three views: the web view, a loading
 * animation and a retry tips view. These switch as a load starts, finishes or fails. Subclasses
 * supply initData and loadUrl, which onActivityCreated calls after initViews and showLoading, so
 * every view exists before subclass code runs. Page script reaches the app through the JsBridge
 * object registered as "Callback". Through it a page can copy text, get the login token when it is
 * on one of the app's own hosts, open native screens and show toasts. Scroll offsets and load
 * events go to scrollListener whenever it is non-null.
 */
package com.syvatro.live.common.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.syvatro.live.support.CustomerServiceHelper;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.ScrollWebView;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.curriculum.detail.zbclass.CurriculumDetailActivity;
import com.syvatro.live.control.live.LiveActivity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

public abstract class BaseWebViewFragment extends BaseFragment {

    private ScrollWebView webView;
    private CommonTipsView tipsView;
    private GifTipsView gifTips;
    private IWXAPI wxApi;
    /**
     * Set by onReceivedError and cleared only by the retry button, so a finish callback that
     * follows a failed load leaves the error view in place.
     */
    private boolean loadError = false;
    /** Whether the page now shown is on one of the app's own hosts; only such a page gets the token. */
    private volatile boolean trustedPage = false;
    private JsBridge jsBridge = new JsBridge();
    private ScrollListener scrollListener;

    /**
     * Receives the vertical scroll offset, or 0 when a resource loads or progress reaches 100.
     */
    public interface ScrollListener {
        void onScroll(int scrollY);
    }

    /**
     * Needs the inflated root view, so it is called from onActivityCreated. The WeChat API made
     * here is what shouldOverrideUrlLoading asks whether WeChat is installed.
     */
    private void initViews(View rootView) {
        webView = (ScrollWebView) rootView.findViewById(R.id.web_view);
        tipsView = (CommonTipsView) rootView.findViewById(R.id.common_tips_view);
        tipsView.setTips(R.drawable.tips_not_net,
                getString(R.string.net_error),
                getString(R.string.tips_onClick_refresh));
        gifTips = (GifTipsView) rootView.findViewById(R.id.gifTipsView);
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID", true);

        initWebView();
    }

    protected void initWebView() {
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
        MyWebChromeClient chromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(chromeClient);
        // The same chrome client is also handed to VdsAgent, so the tracking SDK sees the progress
        // events this client handles.
        VdsAgent.setWebChromeClient(webView, chromeClient);
        webView.setWebViewClient(new CustomWebViewClient());
        tipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clearing the flag before reloading lets the next onPageFinished show the page
                // again.
                loadError = false;
                showLoading();
                showLoading();
                loadUrl();
            }
        });
        // Page script calls the bridge under this name, for example Callback.getToken().
        webView.addJavascriptInterface(jsBridge, "Callback");
        // Both top and change events pass t, the vertical offset, to the listener.
        webView.setScrollListener(new ScrollWebView.ScrollListener() {
            @Override
            public void onScrollTop(int l, int t, int oldl, int oldt) {
                if (scrollListener != null) {
                    scrollListener.onScroll(t);
                }
            }

            @Override
            public void onScrollBottom(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (scrollListener != null) {
                    scrollListener.onScroll(t);
                }
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Wide viewport with overview mode scales pages laid out wider than the screen so that
        // they fit its width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollbarOverlay(true);
        webView.setHorizontalScrollBarEnabled(true);
        // Appends the app's agent string to the default one rather than replacing it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + BaseWebViewActivity.getUserAgentString(getActivity()));
        webView.requestFocus(); //触屏焦点
    }

    /**
     * Each of the three view-state methods returns early once onDestroyView has nulled webView, so
     * load callbacks after teardown change nothing.
     */
    protected void showErrorView() {
        if (webView == null) {
            return;
        }
        webView.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tipsView, View.VISIBLE);
        gifTips.hide();
    }

    /**
     * The page is hidden while loading, so only the animation shows, and the retry tips are hidden
     * too.
     */
    protected void showLoading() {
        if (webView == null) {
            return;
        }
        webView.setVisibility(View.GONE);
        gifTips.showLoading(R.drawable.tips_timu_gif, null);
        tipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tipsView, View.GONE);
    }

    protected void showContent() {
        if (webView == null) {
            return;
        }
        webView.setVisibility(View.VISIBLE);
        gifTips.hide();
        tipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tipsView, View.GONE);
    }

    /**
     * 用户交互
     */
    private class JsBridge {

        @JavascriptInterface
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void copy2Clipboard(String text) {
            if (!isCallbackEnabled()) return;
            // Below HONEYCOMB the old text-only clipboard is used; from HONEYCOMB on the text goes
            // in as plain ClipData with a label.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager str = (ClipboardManager) getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                str.setText(text);
            } else {
                android.content.ClipboardManager str = (android.content.ClipboardManager) getActivity().getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("BaseWebViewFragment", text);
                str.setPrimaryClip(clipData);
            }
        }

        @JavascriptInterface
        public String getToken() {
            // Pages that did not start on a trusted host get null instead of the token.
            return trustedPage ? AccountManager.getInstance().getLoginToken() : null;
        }

        @JavascriptInterface
        public void redirect(String target, String[] params) {
            // The target picks the screen. Live, CurriculumDetail and NewWeb read params[0];
            // CurriculumDetailNative passes params[0] to the course detail screen as the class id.
            // A target not listed here does nothing.
            switch (target) {
                case "Live"://直播界面
                    LiveActivity.start(getActivity(), params[0]);
                    break;
                case "CurriculumDetail"://课程详情
                    WebActivity.start(getActivity(), params[0]);
                    break;
                case "CurriculumDetailNative":
                    String classId = params[0];
                    String seriesId = params[1];
                    CurriculumDetailActivity.start(getActivity(), classId);
                    break;
                case "JUMP_TO_CUSTOMER_SERVICE"://客服对话
                    // Three entries open customer service with a group and two open it without
                    // one. Any other count does nothing.
                    if (params.length == 3) {
                        CustomerServiceHelper.openServiceWithGroup(getActivity(), params[0], params[1], params[2]);
                    } else if (params.length == 2) {
                        CustomerServiceHelper.openService(getActivity(), params[0], params[1]);
                    }
                    break;
                case "NewWeb"://新页面web
                    WebActivity.start(getActivity(), params[0]);
                    break;
            }
        }

        @JavascriptInterface
        public void redirectCurriculumDetail(String url) {
            WebActivity.start(getActivity(), url);
        }

        @JavascriptInterface
        public void toast(String message) {
            if (!isCallbackEnabled()) return;
            // Bridge methods are not called on the UI thread, so the toast is posted to it.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToastWithIcon(message, null, Toast.LENGTH_SHORT, 1);
                }
            });
        }
    }

    private boolean isCallbackEnabled() {
        return true;
    }

    /**
     * WebViewClient 回调
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // WeChat pay links are handed to the WeChat app as a VIEW intent, or a toast is shown
            // if it is missing. Returning true stops the web view from trying to load the scheme
            // itself.
            if (url.startsWith("weixin://wap/pay?")) {
                if (wxApi.isWXAppInstalled()) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToastWithIcon("未安装微信", null, Toast.LENGTH_SHORT, 1);
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (scrollListener != null) {
                scrollListener.onScroll(0);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Content is shown only when this load had no error, but the onPageLoaded hook runs
            // either way.
            if (!loadError) {
                loadError = false;
                showContent();
            }
            onPageLoaded();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Trust is worked out again at every page start, so moving to another host turns token
            // access off for that page.
            trustedPage = BaseWebViewActivity.isTrustedHost(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The flag is set before the error view appears so that the later finish callback does
            // not show the failed page.
            loadError = true;
            showErrorView();
            onPageError();
        }
    }

    /**
     * WebChromeClient 回调
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            VdsAgent.onProgressChangedStart(view, progress);
            // Only full progress resets the listener, to offset 0.
            if (progress == 100) {
                if (scrollListener != null) {
                    scrollListener.onScroll(0);
                }
            }
            VdsAgent.onProgressChangedEnd(view, progress);
        }

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
        }
    }

    /**
     * Loads the page into getContentLayout. Called once at creation and again from the retry
     * button.
     */
    protected abstract void loadUrl();

    /** The web view, in the page's FrameLayout. */
    protected ScrollWebView getContentLayout() {
        return webView;
    }

    /** The retry tips shown over the page when it fails, in the page's FrameLayout. */
    protected CommonTipsView getTipsLayout() {
        return tipsView;
    }

    /**
     * Runs after the views are set up and before the loading view and the first loadUrl.
     */
    protected abstract void initData();

    protected void onPageError() {
    }

    protected void onPageLoaded() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Not attached to the container here, since the fragment manager adds the returned view.
        return inflater.inflate(R.layout.fragment_base_web_view, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView returned the inflated layout.
        initViews(getView());
        initData();
        showLoading();
        loadUrl();
    }

    @Override
    public void onDestroyView() {
        // Child views and history are cleared before destroy. Nulling the field makes the show
        // methods and onPause/onResume skip the web view afterwards.
        if (null != webView) {
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The web view is resumed only when NetworkUtils reports a type other than -1. Otherwise
        // it stays paused.
        final int networkType = NetworkUtils.getNetworkType(getActivity());
        if (networkType != -1) {
            if (null != webView) {
                webView.onResume();
            }
        }
    }
}
