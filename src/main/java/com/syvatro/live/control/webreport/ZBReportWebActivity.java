/*
 * Shows a live-course lesson study report in a web view, but only after fetching an auth code and
 * appending it to the page address. There are two start overloads: one builds the address from the
 * lesson and the logged-in student, the other takes it ready-made. Both send a report log.
 * onCreate reads the extras, sets the title and starts the loading-and-request pair, which the
 * tips button repeats after a failure. At 100 percent progress the listener sets up sharing and
 * calls onPageLoaded, which posts an exam status event on every call.
 */
package com.syvatro.live.control.webreport;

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
import com.syvatro.live.holder.ExamStatusEvent;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseWebViewActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.ProgressWebView;
import com.syvatro.live.domain.response.AuthCodeResp;
import com.syvatro.live.domain.share.ShareInfo;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.stat.EventTracker;
import com.syvatro.live.stat.LogTracker;
import com.evdeto.wx.R;

import java.util.HashMap;

public class ZBReportWebActivity extends BaseWebViewActivity {
    private String curriculumId;
    private String curriculumName;
    private String lessonId;
    private int lessonNum;
    /**
     * At 100 percent with no loadError, share setup runs before onPageLoaded. At 10 or below the
     * share button is hidden. Values from 11 to 99 do nothing. Unlike updateShareInfo,
     * onPageLoaded here has no guard, so each 100 that is reported posts another event.
     */
    private ProgressWebView.WebChromeListener progressListener = new ProgressWebView.WebChromeListener() {
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        }

        @Override
        public void onHideCustomView() {
        }

        @Override
        public void onReceivedTitle2(WebView view, String title) {
        }

        @Override
        public void onProgressChanged2(WebView view, int newProgress) {
            if (newProgress == 100) {
                if (!ZBReportWebActivity.this.loadError) {
                    ZBReportWebActivity.this.updateShareInfo();
                    ZBReportWebActivity.this.onPageLoaded();
                }
            } else if (newProgress <= 10) {
                ZBReportWebActivity.this.hideShareButton();
            }

        }

        @Override
        public boolean onShowFileChooser2(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            return false;
        }

        @Override
        public void openFileChooser2(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        }
    };
    private String url;

    private void loadIntentExtras() {
        Intent intent = getIntent();
        this.url = intent.getStringExtra("url");
        this.curriculumId = intent.getStringExtra("curriculumId");
        this.curriculumName = intent.getStringExtra("curriculumName");
        this.lessonId = intent.getStringExtra("lessonId");
        this.lessonNum = intent.getIntExtra("lessonNum", 0);
    }

    private void showLoading() {
        // Each VdsAgent call reports the visibility change just made.
        this.loadingView.showLoading(R.drawable.tips_timu_gif, null);
        this.tipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(this.tipsView, View.GONE);
        this.webView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this.webView, View.VISIBLE);
        // The bar is reset to 0 so it starts empty for the load that follows the auth-code
        // request.
        this.webView.getProgressBar().setProgress(0);
    }

    public static void start(Context context, String curriculumId, String curriculumName, String lessonId, int lessonNum) {
        // The address is the main URL plus report/, the lesson id, a slash and the logged-in
        // student id. Lesson 7 for student 99 gives report/7/99.
        String url = WebUrls.getMainUrl() + "report/" + lessonId + "/"
                + AccountManager.getInstance().getLoginStudentId();
        Intent intent = new Intent(context, ZBReportWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("curriculumId", curriculumId);
        intent.putExtra("curriculumName", curriculumName);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("lessonNum", lessonNum);
        context.startActivity(intent);
        // The log goes out right after startActivity, with report_type zbKTBG, whether or not the
        // page later loads.
        HashMap<String, String> map = new HashMap<>();
        map.put("report_id", lessonId);
        map.put("report_type", "zbKTBG");
        LogTracker.getInstance().sendLog("report", map);
    }

    @Override
    protected void updateShareInfo() {
        // The shareInfo null check means the share data is built once per activity.
        if (this.webView != null && this.webView.getWebView() != null && this.shareInfo == null) {
            String url = this.webView.getWebView().getUrl();
            // Unlike the exam report, this has no check on the page path: any non-empty address
            // for a logged-in user enables sharing.
            if (!TextUtils.isEmpty(url) && AccountManager.getInstance().hasUserLogined()) {
                this.shareInfo = new ShareInfo();
                // Uses a fixed title, an empty description and no image URL. The share address is
                // the shown page's address passed through removeAuthCode.
                this.shareInfo.setTitle("学习报告");
                this.shareInfo.setDesc("");
                this.shareInfo.setShareUrl(removeAuthCode(url));
                this.shareInfo.setShareGetTicket(false);
                getTitleBar().getRightImage().setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected String getLoadUrl() {
        return this.url;
    }

    @Override
    protected void onPageLoaded() {
        super.onPageLoaded();
        // Posts the three-argument ExamStatusEvent on every call, with no read flag stopping
        // repeats.
        RxBus.getInstance().post(new ExamStatusEvent("zhibo", this.curriculumId, this.lessonId));
    }

    private void requestAuthCode() {
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getGeneralService().getAuthCode(), new BaseSubscriber<AuthCodeResp>() {
            @Override
            public void onSuccess(AuthCodeResp data) {
                ZBReportWebActivity.this.loadingView.hide();
                String url = ZBReportWebActivity.this.url;
                // The separator depends on whether the address already has a query: report/7/99
                // becomes report/7/99?authCode=<code>, while an address with ?x=1 gets
                // &authCode=<code>. The url field itself is overwritten, so getLoadUrl returns the
                // extended address afterwards.
                if (ZBReportWebActivity.this.url.contains("?")) {
                    ZBReportWebActivity.this.url = url + "&" + "authCode" + "=" + data.getAuth_code();
                } else {
                    ZBReportWebActivity.this.url = url + "?" + "authCode" + "=" + data.getAuth_code();
                }
                ZBReportWebActivity.this.webView.loadUrl(ZBReportWebActivity.this.getLoadUrl());
            }

            @Override
            public void onFailed(int errCode, String msg, boolean isCustom) {
                // The loading view is hidden here and again inside showLoadError. The tips view
                // that appears holds the retry button.
                ZBReportWebActivity.this.loadingView.hide();
                ZBReportWebActivity.this.showLoadError();
            }
        }));
    }

    private void showLoadError() {
        // When the web view is null, no view is touched.
        if (this.webView == null) {
            return;
        }
        this.loadingView.hide();
        this.tipsView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this.tipsView, View.VISIBLE);
        this.webView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(this.webView, View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read after super.onCreate, so inherited creation runs before url and the
        // lesson fields are set.
        loadIntentExtras();
        // The lesson number is always included: a missing extra gives 0, so the title becomes 第0次课
        // 学习报告.
        updateTitle("第" + this.lessonNum + "次课 学习报告");
        EventTracker.setPageVariable(this, "report_types", "ZBReportWebActivity");
        EventTracker.trackLesson(this.lessonId);
        // The debounced retry repeats the same two steps as the initial load below.
        this.tipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ZBReportWebActivity.this.showLoading();
                ZBReportWebActivity.this.requestAuthCode();
            }
        });
        showLoading();
        requestAuthCode();
    }

    /**
     * Same as the other overload, except the caller supplies the full page address, which is
     * stored unchanged. The auth code is still appended later in requestAuthCode.
     */
    public static void start(Context context, String curriculumId, String curriculumName, String lessonId, int lessonNum, String url) {
        Intent intent = new Intent(context, ZBReportWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("curriculumId", curriculumId);
        intent.putExtra("curriculumName", curriculumName);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("lessonNum", lessonNum);
        context.startActivity(intent);
        HashMap<String, String> map = new HashMap<>();
        map.put("report_id", lessonId);
        map.put("report_type", "zbKTBG");
        LogTracker.getInstance().sendLog("report", map);
    }
}
