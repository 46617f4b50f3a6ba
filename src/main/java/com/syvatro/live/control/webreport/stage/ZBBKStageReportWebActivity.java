/*
 * Shows a stage learning report in a web view that needs an auth code. start packs five extras
 * into an Intent, and onCreate reads them back before calling super. It then shows a loading state
 * and requests an auth code; on success the code is appended to url as a query parameter and the
 * page is loaded, and on failure a tips view with a retry button replaces the web view.
 * progressListener, when progress reaches 100 with no load error, builds share info from the
 * page's current URL and posts a TitleHolder event on RxBus through onPageLoaded.
 */
package com.syvatro.live.control.webreport.stage;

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
import com.syvatro.live.holder.TitleHolder;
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

public class ZBBKStageReportWebActivity extends BaseWebViewActivity {

    private String url;
    private String reportId;
    private String curriculumId;
    private String curriculumName;
    private String reportName;

    /**
     * Keys must match those written by start; any extra that was not supplied leaves its field
     * null.
     */
    private void initIntentData() {
        Intent it = getIntent();
        this.url = it.getStringExtra("url");
        this.reportId = it.getStringExtra("reportID");
        this.curriculumId = it.getStringExtra("curriculumId");
        this.curriculumName = it.getStringExtra("curriculumName");
        this.reportName = it.getStringExtra("reportName");
    }

    /**
     * The subscriber is registered through addRetrofitSubscriber, and baseErrorToast(false) turns
     * off the base error toast, so a failure shows only the error view.
     */
    private void requestAuthCode() {
        addRetrofitSubscriber(HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getGeneralService()
                .getAuthCode(), new BaseSubscriber<AuthCodeResp>() {
            @Override
            public void onSuccess(AuthCodeResp data) {
                loadingView.hide();
                String tmp = url;
                // The separator depends on whether url already has a query: "page?id=7" becomes
                // "page?id=7&authCode=" plus the code, while "page" becomes "page?authCode=" plus
                // the code. The field itself is overwritten.
                if (url.contains("?")) {
                    url = tmp + "&authCode=" + data.getAuth_code();
                } else {
                    url = tmp + "?authCode=" + data.getAuth_code();
                }
                // getLoadUrl returns the url field just updated, so the page loads with the code
                // attached.
                webView.loadUrl(getLoadUrl());
            }

            @Override
            public void onFailed(int code, String msg, boolean errorToast) {
                showErrorView();
            }
        }).baseErrorToast(false));
    }

    /**
     * Puts the screen back into the loading state: tips hidden, web view visible, progress bar at
     * 0. Each setVisibility is paired with a VdsAgent call that reports the same change.
     */
    private void showLoading() {
        loadingView.showLoading(com.evdeto.wx.R.drawable.tips_timu_gif, null);
        tipsView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tipsView, View.GONE);
        webView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(webView, View.VISIBLE);
        webView.getProgressBar().setProgress(0);
    }

    /**
     * The extra keys written here must stay in step with those read in initIntentData.
     */
    public static void start(Context context, String url, String reportID, String curriculumId, String curriculumName, String reportName) {
        Intent it = new Intent(context, ZBBKStageReportWebActivity.class);
        it.putExtra("url", url);
        it.putExtra("reportID", reportID);
        it.putExtra("curriculumId", curriculumId);
        it.putExtra("curriculumName", curriculumName);
        it.putExtra("reportName", reportName);
        context.startActivity(it);
    }

    /**
     * Does nothing when webView is null; otherwise it hides loading and swaps the web view for the
     * tips view, mirroring showLoading.
     */
    private void showErrorView() {
        if(webView == null){
            return;
        }
        loadingView.hide();
        tipsView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tipsView, View.VISIBLE);
        webView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(webView, View.GONE);
    }

    /**
     * Builds share info at most once: it returns unchanged while shareInfo is already set, the
     * page URL is empty or no user is logged in. The share button in the title bar is made visible
     * only after share info exists.
     */
    @Override
    protected void updateShareInfo() {
        if (webView != null && webView.getWebView() != null) {
            if(shareInfo == null) {
                final String pageUrl = webView.getWebView().getUrl();
                if(!TextUtils.isEmpty(pageUrl) && AccountManager.getInstance().hasUserLogined()){
                    shareInfo = new ShareInfo();
                    // The title is the logged-in student's name followed by a fixed "stage
                    // learning report" suffix, and the description is the report name from the
                    // intent.
                    shareInfo.setTitle(AccountManager.getInstance().getLoginStudent().getName() + "的阶段学习报告");
                    shareInfo.setDesc(this.reportName);
                    // The shared link is the URL the web view currently shows, not the url field,
                    // without its authCode parameter.
                    shareInfo.setShareUrl(removeAuthCode(pageUrl));
                    shareInfo.setImgUrl(CommonUrlManager.getInstance().getUrl("logo"));
                    shareInfo.setShareGetTicket(false);
                    getTitleBar().getRightImage().setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected String getLoadUrl() {
        return url;
    }


    @Override
    protected void onPageLoaded() {
        super.onPageLoaded();

        // Runs after the base handling and posts the "zhibo" tag with the curriculum and report
        // ids to any RxBus subscribers of TitleHolder.
        RxBus.getInstance().post(new TitleHolder("zhibo",this.curriculumId,this.reportId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must run before super.onCreate so that url and the other fields are set before any
        // base-class code that runs during creation.
        initIntentData();

        super.onCreate(savedInstanceState);

        updateTitle(reportName);

        // Retry repeats the startup sequence, with the debounced listener guarding against
        // repeated taps: reset to loading, then request a fresh auth code.
        tipsView.getButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                showLoading();
                requestAuthCode();
            }
        });

        showLoading();

        requestAuthCode();

    }

    /**
     * Of its callbacks, only onProgressChanged2 has any effect; custom views and file choosers are
     * ignored, and onShowFileChooser2 returns false.
     */
    private ProgressWebView.WebChromeListener progressListener = new ProgressWebView.WebChromeListener() {

        @Override
        public void onHideCustomView() {
        }

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {

        }

        @Override
        public void openFileChooser2(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        }

        @Override
        public boolean onShowFileChooser2(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            return false;
        }

        @Override
        public void onProgressChanged2(WebView view, int progress) {
            // At 100 the share info is built before onPageLoaded runs. A progress of 10 or below,
            // as at the start of a new load, hides the share button, and values from 11 to 99
            // change nothing.
            if (progress == 100) {
                if (!loadError) {
                    updateShareInfo();
                    onPageLoaded();
                }
            } else if (progress <= 10) {
                hideShareButton();
            }
        }

        @Override
        public void onReceivedTitle2(WebView view, String title) {

        }
    };
}
