/*
 * Shows a web page in a dialog and passes the SliderCheckResult it reports back to a
 * ResultCallback. show builds the URL, inflates the layout, configures the WebView in initWebView
 * and opens the dialog. The page calls the JsBridge registered as "Callback", which parses the
 * result and passes it through a Handler that invokes the callback and dismisses the dialog. A
 * loading animation covers the page until progress reaches 100.
 */
package com.syvatro.live.util;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.domain.common.SliderCheckResult;
import com.syvatro.xhwx.comm.BaseApplication;
import com.evdeto.wx.R;

public class SliderCheckUtil {
    protected WebView webView;
    private Dialog dialog;

    private ResultCallback callback;
    private Context context;
    private String url;

    //接口回调，注意不要写错
    private JsBridge jsBridge = new JsBridge();

    private LottieAnimationView loadingView;


    /**
     * Built without a Looper, so it uses the looper of the thread that creates this object; bridge
     * results are delivered there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if(msg.what == -1) {
                // Only what -1 carries a result, but every message dismisses the dialog.
                callback.onResult((SliderCheckResult)msg.obj);
            }
            dialog.dismiss();
            return false;
        }
    });
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            VdsAgent.onProgressChangedStart(view, newProgress);
            // The page stays hidden until loading reaches 100; then the animation is stopped and
            // removed so the page takes its place.
            if(newProgress == 100){
                webView.setVisibility(View.VISIBLE);
                loadingView.cancelAnimation();
                loadingView.setVisibility(View.GONE);
            }
            VdsAgent.onProgressChangedEnd(view, newProgress);
        }

        @Override
        public void onReceivedTitle(final WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
    public static String buildUserAgent(Context context) {
        // initWebView appends this to the WebView's default user agent as
        // "xiaoAndroidWebview,version=<version name>".
        String userAgent = "xiaoAndroidWebview,version=" + AppInfoUtils.getVersionName(context);
        return userAgent;
    }

    public interface ResultCallback{
        void onResult(SliderCheckResult result);
    }

    public class JsBridge {
        @JavascriptInterface
        public void redirect(String method, String[] data) {
            Log.e("debug", "redirect: "+method);
            // Only "getSlideData" is handled, with data[0] parsed as JSON; other method names, or
            // a missing callback, are ignored.
            if("getSlideData".equals(method) && callback != null) {
                Gson gson = new Gson();
                SliderCheckResult result = gson.fromJson(data[0], SliderCheckResult.class);
                Message msg = Message.obtain();
                msg.what = -1;
                msg.obj = result;
                // Going through the handler means the callback and dismiss run on the handler's
                // thread rather than the thread that called the bridge.
                handler.sendMessage(msg);
            }
        }
    }
    protected boolean loaded = false;;

    private void initWebView(View dialogView) {
        webView = dialogView.findViewById(R.id.web_view);
        loadingView = dialogView.findViewById(R.id.loading_lottie_view);
        loadingView.setAnimation("anim/public_loading.json");
        loadingView.setRepeatCount(ValueAnimator.INFINITE);
        loadingView.playAnimation();

        // The page's script must call the name "Callback"; JavaScript is enabled just below so it
        // can.
        webView.addJavascriptInterface(jsBridge, "Callback");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode needs API 21, so older devices skip it.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setVisibility(View.GONE);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setHorizontalScrollbarOverlay(true);
        webView.setHorizontalScrollBarEnabled(true);
        settings.setUserAgentString(settings.getUserAgentString() + " " + buildUserAgent(context));

        webView.loadUrl(url);
        VdsAgent.loadUrl(webView, url);
        webView.requestFocus();
        MyWebChromeClient chromeClient = new MyWebChromeClient();
        webView.setWebChromeClient(chromeClient);
        VdsAgent.setWebChromeClient(webView, chromeClient);
        // For 20 seconds this logs the page height once per second; onFinish does nothing and the
        // timer is not tied to the dialog.
        new CountDownTimer(20000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                Log.e("debug", "onTick: "+webView.getHeight());
            }

            @Override
            public void onFinish() {
            }
        }.start();
    }

    public void show(Context context, String url, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
        // The caller's url is a path appended to the main site URL plus NoCaptchaWebview/.
        this.url = WebUrls.getMainUrl()+"NoCaptchaWebview/"+url;


        // context and url are stored first because initWebView reads both; the dialog is created
        // last around the prepared view.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_slider_check, null);

        initWebView(dialogView);

        dialog = new CommonDialog.Builder(context)
                .setContentView(dialogView)
                .setWidth(BaseApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dp_204))
                .setWidth(BaseApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dp_320))
                .show();
    }
}
