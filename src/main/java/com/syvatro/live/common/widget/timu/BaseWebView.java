/*
 * A Tencent X5 WebView that shows question HTML and links page script to the app. It stays
 * invisible until a page finishes loading. Then it notifies the page-finished listener, loads
 * pendingUrl if one is set, and becomes visible. Page script calls the JsBridge registered as
 * "Callback", and each bridge method posts its work to the view's thread before calling the answer
 * or image listeners or opening the image preview. When HttpDns is enabled, resource requests go
 * through RequestInterceptor first. An optional maxHeight caps the measured height.
 */
package com.syvatro.live.common.widget.timu;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.syvatro.live.control.others.TimuImagesPreviewActivity;
import com.syvatro.live.j.network.HttpDnsHelper;
import com.syvatro.live.j.network.RequestInterceptor;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebView extends WebView {

    private PageFinishedListener pageFinishedListener;
    private AnswerListener answerListener;
    private ImageClickListener imageClickListener;
    /**
     * If this is non-empty it is loaded after a page finishes; loadHtml clears it so that HTML
     * content is not followed by a navigation.
     */
    private String pendingUrl;
    /**
     * A value of -1 means no cap; any value of 0 or more limits the measured height.
     */
    private int maxHeight = -1;

    public BaseWebView(Context context) {
        super(context);
        initWebView();
    }

    private void initWebView() {
        // The view stays hidden until onPageFinished, so a half-rendered page is never shown.
        setVisibility(INVISIBLE);
        // Page script reaches the JsBridge methods through the global object named "Callback".
        addJavascriptInterface(new JsBridge(), "Callback");
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        settings.setBlockNetworkImage(false);
        // 设置标识 UA 标识
        settings.setUserAgentString(settings.getUserAgentString() + "xiaojiaoyuAndroid");

        LogUtils.logRemote("webviewde" + "User" +
                "Agent值",settings.getUserAgentString());
        // setMixedContentMode exists only from API 21, so older devices keep their default
        // mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode: insecure passive content only, no insecure scripts
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(com.tencent.smtt.sdk.WebView view, String s) {
                super.onPageFinished(view, s);
                if (pageFinishedListener != null) {
                    pageFinishedListener.onPageFinished();
                }
                // The pending URL is loaded before the view is made visible.
                if (!TextUtils.isEmpty(pendingUrl)) {
                    loadUrl(pendingUrl);
                    VdsAgent.loadUrl(BaseWebView.this, pendingUrl);
                }

                setVisibility(VISIBLE);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView view, WebResourceRequest request) {
                // With HttpDns enabled, the interceptor may supply the response itself; a null
                // result falls back to the default loading.
                if (HttpDnsHelper.getInstance().isEnabled()) {
                    WebResourceResponse webResourceResponse = RequestInterceptor.intercept(view, request);
                    if (webResourceResponse == null) {
                        return super.shouldInterceptRequest(view, request);
                    }
                    return webResourceResponse;
                }
                return super.shouldInterceptRequest(view, request);
            }
        });

        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }

    /**
     * This runs a fixX5Bug function that the loaded page must define; if the page does not define
     * it, the call has no effect.
     */
    public void fixX5Bug(){
        loadUrl("javascript:fixX5Bug()");
        VdsAgent.loadUrl(this, "javascript:fixX5Bug()");
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 自定义maxHeight后，宽度不变，高度为两者较小值
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: with maxHeight 300, a measured height of 500 becomes 300 and the width is kept;
        // a measured height of 200 is left as is.
        if(maxHeight>-1 && getMeasuredHeight()>maxHeight){
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }

    public interface PageFinishedListener {
        void onPageFinished();
    }

    /**
     * It starts as null, and onSizeChanged forwards size changes only while a listener is
     * assigned.
     */
    private SizeChangedListener sizeChangedListener = null;

    public interface SizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    public interface AnswerListener {
        void onAnalyzeClicked();

        void onOptionsClicked(ArrayList<String> options);
    }

    public interface ImageClickListener {
        void onImageClick(String url);
    }

    public void setAnswerListener(AnswerListener answerListener) {
        this.answerListener = answerListener;
    }

    public void setPageFinishedListener(PageFinishedListener pageFinishedListener) {
        this.pageFinishedListener = pageFinishedListener;
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * Loading is stopped and the client is detached before destroy, so no page callbacks arrive
     * during teardown; the view cannot be used after this call.
     */
    public void destroyWebView() {
        stopLoading();
        removeAllViewsInLayout();
        removeAllViews();
        setWebViewClient(null);
        destroy();
    }

    /**
     * The HTML is loaded with a null base URL as UTF-8 text/html, and the same call is reported to
     * the analytics agent.
     */
    public void loadHtml(String res) {
        pendingUrl = null;
        loadDataWithBaseURL(null,res,"text/html", "utf-8", null);
        VdsAgent.loadDataWithBaseURL(this, null, res, "text/html", "utf-8", null);
    }

    /**
     * JavascriptInterface methods are called off the UI thread, so every callback that touches
     * views or listeners is posted to the view.
     */
    public class JsBridge {
        @JavascriptInterface
        public void toast(String msg) {
            try {
                // Expects {"msg":"..."}; a missing or empty msg shows nothing, and malformed JSON
                // is only logged.
                String message = new JSONObject(msg).optString("msg", null);
                if (TextUtils.isEmpty(message)) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToastWithIcon(message, null, Toast.LENGTH_SHORT, 1);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 点击选项处理
         */
        @JavascriptInterface
        public void clickOption(String json) {
            final ArrayList<String> options = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(json);

                // Each integer is an offset from 'A', so [0,2] becomes ["A","C"]; on a JSON error,
                // the letters collected so far (possibly none) are still delivered.
                JSONArray array = jsonObject.getJSONArray("options");
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    options.add(String.valueOf((char) ('A' + array.getInt(i))));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            post(new Runnable() {
                @Override
                public void run() {
                    if (answerListener != null) {
                        answerListener.onOptionsClicked(options);
                    }
                }
            });
        }

        /**
         * 点击解析查看按钮
         */
        @JavascriptInterface
        public void clickAnswerImage() {
            // Both clickAnswerImage and showAnalyze lead to the same onAnalyzeClicked callback.
            post(new Runnable() {
                @Override
                public void run() {
                    if (answerListener != null) {
                        answerListener.onAnalyzeClicked();
                    }
                }
            });
        }

        @JavascriptInterface
        public void showAnalyze() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (answerListener != null) {
                        answerListener.onAnalyzeClicked();
                    }
                }
            });
        }

        @JavascriptInterface
        public void showPic(final String url) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (imageClickListener != null) {
                        imageClickListener.onImageClick(url);
                    }
                }
            });
        }

        /**
         * Expects {"urls":[...],"position":n}; if urls parse but position is missing, the preview
         * opens at 0, and missing or empty urls do nothing.
         */
        @JavascriptInterface
        public void clickImage(String json) {
            String[] urls = null;
            int position = 0;
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("urls");
                int length = jsonArray.length();
                urls = new String[length];
                for (int i = 0; i < length; i++) {
                    urls[i] = jsonArray.getString(i);
                }
                position = jsonObject.getInt("position");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (urls != null && urls.length > 0) {
                final String[] finalUrls = urls;
                final int finalPosition = position;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The array is copied into an ArrayList because that is the type the
                        // preview activity's start method takes.
                        ArrayList<String> tempUrls = new ArrayList<>();
                        for (String url : finalUrls) {
                            tempUrls.add(url);
                        }
                        TimuImagesPreviewActivity.start(getContext(), tempUrls, finalPosition);
                    }
                });

            }
        }
    }


}
