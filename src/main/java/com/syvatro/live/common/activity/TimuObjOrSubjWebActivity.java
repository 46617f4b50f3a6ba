/*
 * Shows a web page in a web view. When a user is logged in it first fetches an auth code and adds
 * it as an authCode query parameter, then loads the result through getLoadUrl. onCreate reads the
 * launch extras, wires the retry button and the optional title listener, and starts the first
 * load. It may also offer a dialog that opens TimuTikuPagerActivity for the same lesson.
 * reloadPage, the auth-code callback and getLoadUrl share currentUrl, which reloadPage resets to
 * the plain url before each load. showLoading and showError switch between the loading view, the
 * web view and the tips view with its retry button.
 */
package com.syvatro.live.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.evdeto.wx.R;
import com.syvatro.live.common.widget.ProgressWebView;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.control.api.retrofit.KRetrofit;
import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuPagerActivity;
import com.syvatro.live.domain.response.AuthCodeResp;
import com.syvatro.live.domain.timu.TimuSubjectiveEntity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.util.CommonDiglog;

public class TimuObjOrSubjWebActivity extends BaseWebViewActivity {
    /**
     * Plain address from the launch intent; it is assigned only in onCreate, so each reload starts
     * from it.
     */
    private String url;
    private String title;
    //当前加载的地址，登录时会附带authCode
    private String currentUrl;
    /**
     * Passed on to the exercise pager by the dialog's confirm button; it is absent when the
     * activity is launched through startForResult.
     */
    private String lessonId;

    public static void start(Context from, String url, TimuSubjectiveEntity entity,String lessonId) {
        start(from, url, null, entity,lessonId);
    }

    /**
     * The extra keys written here must match those read in onCreate. With a null title no progress
     * listener is attached, and with a null entity no dialog is shown.
     */
    public static void start(Context from, String url, String title, TimuSubjectiveEntity entity,String lessonId) {
        Intent intent = new Intent(from, TimuObjOrSubjWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("entiydata", entity);
        intent.putExtra("lessonId", lessonId);
        from.startActivity(intent);
    }

    /**
     * Uses request code 1200 and sets only the url, so the title, lesson id and entity extras read
     * in onCreate are absent.
     */
    public static void startForResult(Activity from, String url) {
        Intent intent = new Intent(from, TimuObjOrSubjWebActivity.class);
        intent.putExtra("url", url);
        from.startActivityForResult(intent, 1200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        // The empty check comes first so contains is never called on a missing extra.
        if(!TextUtils.isEmpty(url) && url.contains("shopping-cart")){
            hideToolbarShadow();
        }
        title = getIntent().getStringExtra("title");
        lessonId = getIntent().getStringExtra("lessonId");
        // The progress listener is attached only when a title is given, so without a title the
        // progress-bar handling in progressListener never runs.
        if (!TextUtils.isEmpty(title)) {
            webView.setWebChromeListener(progressListener);
            updateTitle(title);
        }
        // This button is the retry control that showError reveals; it repeats the whole load,
        // including a new auth code request.
        tipsView.getButton().setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                reloadPage();
            }
        });
        reloadPage();
        TimuSubjectiveEntity timuSubjectiveEntit = getIntent().getParcelableExtra("entiydata");
        showExerciseTodoDialog(timuSubjectiveEntit);

    }

    /**
     * 当发现该题是主观题还可以改成客观题时提示
     * @param timuSubjectiveEntit
     */
    private void showExerciseTodoDialog(TimuSubjectiveEntity timuSubjectiveEntit){
        // A missing entity extra, as with startForResult, skips the dialog.
        if(timuSubjectiveEntit==null){
            return;
        }
        if(timuSubjectiveEntit.isExerciseTodo()){
            new CommonDiglog.CommonDialogBuilder(this)
                    .setMessageRes(R.string.subjective_to_do_objective)
                    .setCancelButtonRes(R.string.login_later_on, new CommonDiglog.CommonButtonListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    }).setConfirmButtonRes(R.string.objective_to_finish_tip, new CommonDiglog.CommonButtonListener() {
                @Override
                public void onClick(Dialog dialog) {
                    // Confirm opens the pager for this lesson with the arguments as given, then
                    // dismisses the dialog.
                    TimuTikuPagerActivity.start(TimuObjOrSubjWebActivity.this,5, "", lessonId, 0, false, false);
                    dialog.dismiss();
                }
            }).show();
        }

    }

    /**
     * Resetting currentUrl to url before each load keeps an authCode from an earlier attempt out
     * of the new address.
     */
    private void reloadPage() {
        currentUrl = url;
        showLoading();
        loadAuthenticatedUrl();
    }

    private void loadAuthenticatedUrl() {
        // Logged-out users get the plain url loaded at once. Logged-in users wait for the auth
        // code request, and a failed request shows the retry view instead of loading anything.
        if (AccountManager.getInstance().hasUserLogined()) {
            addRetrofitSubscriber(KRetrofit.subscribe(KRetrofit.getInstance().getApi().getUserApi().getAuthCode(), new RequestCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            handleAuthCode((AuthCodeResp) data);
                        }

                        @Override
                        public void onFailed(int errorCode, String message, boolean isHttpError) {
                            showError();
                        }

                        public void handleAuthCode(AuthCodeResp authCodeResp) {
                            loadingView.hide();
                            // templateUrl is the address the code is appended to; because
                            // reloadPage has just reset currentUrl, it equals url here.
                            String templateUrl = currentUrl;
                            if(currentUrl.contains("&authCode=")){
                                currentUrl = url;
                            }
                            // The separator depends on whether a query already exists: url
                            // page?id=3 with code X gives page?id=3&authCode=X, while page gives
                            // page?authCode=X.
                            if (currentUrl.contains("?")) {
                                currentUrl = templateUrl + "&authCode=" + authCodeResp.getAuth_code();
                            } else {
                                currentUrl = templateUrl + "?authCode=" + authCodeResp.getAuth_code();
                            }
                            webView.loadUrl(getLoadUrl());
                        }
                    }).baseErrorToast(false)
            );
        } else {
            loadingView.hide();
            webView.loadUrl(getLoadUrl());
        }
    }

    /**
     * Resets the progress bar to 0 and hides the retry view so each attempt starts from the same
     * visible state.
     */
    private void showLoading() {
        loadingView.showLoading(R.drawable.tips_timu_gif, null);
        tipsView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.getProgressBar().setProgress(0);
    }

    private void showError() {
        if (webView == null) {
            return;
        }
        // Swaps the web view for the tips view, whose button calls reloadPage.
        loadingView.hide();
        tipsView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

    @Override
    protected String getLoadUrl() {
        return currentUrl;
    }

    /**
     * Only the progress callback does work. The file chooser returns false and the custom-view and
     * title callbacks are empty, so a received page title does not replace the one from the
     * intent.
     */
    private ProgressWebView.WebChromeListener progressListener = new ProgressWebView.WebChromeListener() {
        @Override
        public boolean onShowFileChooser2(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            return false;
        }

        @Override
        public void onShowCustomView(View v, IX5WebChromeClient.CustomViewCallback cb) {

        }

        @Override
        public void onHideCustomView() {

        }

        @Override
        public void openFileChooser2(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {

        }

        @Override
        public void onReceivedTitle2(WebView webView, String receivedTitle) {
        }

        @Override
        public void onProgressChanged2(WebView webView, int newProgress) {
            // At 100 the bar is hidden and onPageLoaded runs unless loadError is set; progress of
            // 10 or less shows the bar again, and values in between leave it as it is. The
            // activity's webView is reached through TimuObjOrSubjWebActivity.this because the
            // parameter shadows it.
            if (newProgress == 100) {
                if(!loadError){
                    TimuObjOrSubjWebActivity.this.webView.getProgressBar().setVisibility(View.GONE);
                    onPageLoaded();
                }
            } else if (newProgress<=10){
                TimuObjOrSubjWebActivity.this.webView.getProgressBar().setVisibility(View.VISIBLE);
            }
        }
    };
}
