/*
 * Shows a live-course stage exam report in a web view, but only after fetching an auth code and
 * appending it to the page address. start packs the address and lesson details into extras and
 * sends a report log. onCreate reads the extras, sets the title, shows the loading state and
 * requests the auth code. On success the url field is extended and loaded. On failure the tips
 * view is shown, and its button repeats the loading-and-request pair. At 100 percent progress the
 * listener sets up sharing and calls onPageLoaded, which posts a single exam status event if the
 * report was unread.
 */
package com.syvatro.live.control.webreport;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.syvatro.live.holder.ExamStatusEvent;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.common.activity.BaseWebViewActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.ProgressWebView;
import com.syvatro.live.domain.response.AuthCodeResp;
import com.syvatro.live.domain.share.ShareInfo;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.account.CommonUrlManager;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.stat.EventTracker;
import com.syvatro.live.stat.LogTracker;
import com.evdeto.wx.R;

import java.util.HashMap;

public class ZBJdcsReportWebActivity extends BaseWebViewActivity {
    private String curriculumId;
    private String curriculumName;
    private String examName;
    private boolean isRead;
    private String lessonId;
    private int lessonNum;
    /**
     * At 100 percent with no loadError, share setup runs before onPageLoaded. At 10 or below the
     * share button is hidden, so a fresh load starts without it. Values from 11 to 99 do nothing.
     * Both callees have their own guards (shareInfo null, isRead false), so repeated 100s build
     * the share data and post the event at most once.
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
                if (!ZBJdcsReportWebActivity.this.loadError) {
                    ZBJdcsReportWebActivity.this.updateShareInfo();
                    ZBJdcsReportWebActivity.this.onPageLoaded();
                }
            } else if (newProgress <= 10) {
                ZBJdcsReportWebActivity.this.hideShareButton();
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

    private void showLoading() {
        // Each VdsAgent call mirrors the visibility change just made, so the two must stay paired.
        this.loadingView.showLoading(R.drawable.tips_timu_gif, null);
        this.tipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(this.tipsView, View.GONE);
        this.webView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this.webView, View.VISIBLE);
        // The bar is reset to 0 so it starts empty for the load that follows the auth-code
        // request.
        this.webView.getProgressBar().setProgress(0);
    }

    /**
     * The report log is sent right after startActivity, with report_id set to the lesson id and
     * report_type set to zbJDBG. It is sent whether or not the page later loads.
     */
    public static void start(Context context, String url, String curriculumId, String curriculumName, String lessonId, int lessonNum, String examName, boolean read) {
        Intent intent = new Intent(context, ZBJdcsReportWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("curriculumId", curriculumId);
        intent.putExtra("curriculumName", curriculumName);
        intent.putExtra("lessonId", lessonId);
        intent.putExtra("lessonNum", lessonNum);
        intent.putExtra("examName", examName);
        intent.putExtra("isRead", read);
        context.startActivity(intent);
        HashMap<String, String> map = new HashMap<>();
        map.put("report_id", lessonId);
        map.put("report_type", "zbJDBG");
        LogTracker.getInstance().sendLog("report", map);
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        this.url = intent.getStringExtra("url");
        this.curriculumId = intent.getStringExtra("curriculumId");
        this.curriculumName = intent.getStringExtra("curriculumName");
        this.lessonId = intent.getStringExtra("lessonId");
        this.lessonNum = intent.getIntExtra("lessonNum", 0);
        this.examName = intent.getStringExtra("examName");
        // A missing isRead defaults to true, and then onPageLoaded posts no exam status event.
        this.isRead = intent.getBooleanExtra("isRead", true);
    }

    @Override
    protected void updateShareInfo() {
        // The shareInfo null check means the share data is built once per activity, and later
        // calls keep the first result.
        if (this.webView != null && this.webView.getWebView() != null && this.shareInfo == null) {
            String url = this.webView.getWebView().getUrl();
            // Share data is offered only to a logged-in user, and only when the shown page address
            // contains /reports/zhibo-stage. Any other page leaves the share button hidden.
            if (!TextUtils.isEmpty(url) && AccountManager.getInstance().hasUserLogined() && url.contains("/reports/zhibo-stage")) {
                this.shareInfo = new ShareInfo();
                // The title is the logged-in student's name plus a fixed suffix. The description
                // puts the curriculum name and the exam name on separate lines.
                this.shareInfo.setTitle(AccountManager.getInstance().getLoginStudent().getName() + "的考试报告");
                this.shareInfo.setDesc(this.curriculumName + "\n" + this.examName);
                // The share address comes from the page actually shown, passed through
                // removeAuthCode, not from the url field.
                this.shareInfo.setShareUrl(removeAuthCode(url));
                this.shareInfo.setImgUrl(CommonUrlManager.getInstance().getUrl("logo"));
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
        // isRead is set before the delayed post, so later onPageLoaded calls in this activity post
        // nothing more.
        if (!this.isRead) {
            this.isRead = true;
            // The event is posted 1000 ms after the load, through a Handler bound to the calling
            // thread's looper. It carries true as its fourth argument.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RxBus.getInstance().post(new ExamStatusEvent("zhibo", ZBJdcsReportWebActivity.this.curriculumId, ZBJdcsReportWebActivity.this.lessonId, true));
                }
            }, 1000);
        }

    }

    private void requestAuthCode() {
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getGeneralService().getAuthCode(), new BaseSubscriber<AuthCodeResp>() {
            @Override
            public void onSuccess(AuthCodeResp data) {
                ZBJdcsReportWebActivity.this.loadingView.hide();
                String url = ZBJdcsReportWebActivity.this.url;
                // The separator depends on whether the address already has a query: report/7
                // becomes report/7?authCode=<code>, while page?lid=7 becomes
                // page?lid=7&authCode=<code>. The url field itself is overwritten, so getLoadUrl
                // returns the extended address from then on.
                if (ZBJdcsReportWebActivity.this.url.contains("?")) {
                    ZBJdcsReportWebActivity.this.url = url + "&" + "authCode" + "=" + data.getAuth_code();
                } else {
                    ZBJdcsReportWebActivity.this.url = url + "?" + "authCode" + "=" + data.getAuth_code();
                }
                ZBJdcsReportWebActivity.this.webView.loadUrl(ZBJdcsReportWebActivity.this.getLoadUrl());
            }

            @Override
            public void onFailed(int errCode, String msg, boolean isCustom) {
                // showLoadError hides the loading view itself and shows the tips view, whose
                // button retries.
                ZBJdcsReportWebActivity.this.showLoadError();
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
        // Here the extras are read after super.onCreate, so inherited creation runs before url and
        // the lesson fields are set. webView and tipsView are dereferenced just below, so they
        // must exist by now.
        loadIntentExtras();
        this.webView.setWebChromeListener(this.progressListener);
        // lessonNum defaults to 0, so a missing or zero lesson number gives the plain title, while
        // 3 gives 第3次课 考试报告.
        if (this.lessonNum > 0) {
            updateTitle("第" + this.lessonNum + "次课 考试报告");
        } else {
            updateTitle("考试报告");
        }
        EventTracker.setPageVariable(this, "report_types", "ZBReportWebActivity");
        EventTracker.trackLesson(this.lessonId);
        // The debounced retry repeats the same two steps as the initial load below.
        this.tipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ZBJdcsReportWebActivity.this.showLoading();
                ZBJdcsReportWebActivity.this.requestAuthCode();
            }
        });
        showLoading();
        requestAuthCode();
    }
}
