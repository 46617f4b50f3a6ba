/*
 * Shows a finished spoken question as one web page, built once the result bean is available,
 * either fetched or already held. onResultLoaded renders the bean to HTML, clears the scroll
 * content, releases the previous web view and inflates a new one that loads the HTML. Image taps
 * go to the pager activity, and the page's analysis button opens a rule dialog. On hide and on
 * view destruction the page's stopAudio() script runs and any open dialog is dismissed, while
 * onShow applies the web view's fixX5Bug.
 */
package com.syvatro.live.control.timu.tiku.pager.done;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.smtt.sdk.ValueCallback;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.control.timu.TimuTemplateRenderer;
import com.syvatro.live.control.timu.tiku.pager.TimuSoundBaseFragment;
import com.syvatro.live.control.timu.tiku.pager.TimuSoundPagerActivity;
import com.syvatro.live.util.CommonRuleDiglog;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class TimuSoundDoneFragment extends TimuSoundBaseFragment {
    private CommonRuleDiglog ruleDialog;

    /**
     * Inflates against scrollContentLayout without attaching, so the view gets LinearLayout
     * params, then adds it explicitly; ossUrl must already be rendered because it is loaded at
     * once.
     */
    private void addWebView(@NonNull Context context, @NonNull LayoutInflater inflater) {
        webView = (BaseWebView) inflater.inflate(R.layout.timu_item_normal_webview, scrollContentLayout, false);
        scrollContentLayout.addView(webView);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webView.getLayoutParams();
        // Set to 4 once the new web view is in place; onResultLoaded puts it back to -1 before
        // each rebuild.
        spacingPx = 4;
        webView.loadHtml(ossUrl);
        webView.setAnswerListener(webViewCallback);
        webView.setImageClickListener(new BaseWebView.ImageClickListener() {
            @Override
            public void onImageClick(String imageUrl) {
                // A detached fragment has a null activity, which fails instanceof, so taps then do
                // nothing, as they do for any other host type.
                if (getActivity() instanceof TimuSoundPagerActivity) {
                    ((TimuSoundPagerActivity) getActivity()).showWebPic(imageUrl);
                }
            }
        });

    }

    /**
     * Of the two callbacks only the analysis tap does anything; selected options are ignored on
     * this finished page.
     */
    private BaseWebView.AnswerListener webViewCallback = new BaseWebView.AnswerListener() {

        @Override
        public void onAnalyzeClicked() {
            showRuleDialog();
        }

        @Override
        public void onOptionsClicked(ArrayList<String> options) {

        }
    };

    /**
     * The dialog is null until first shown, so both checks are needed before dismissing.
     */
    private void dismissRuleDialog(){
        if (ruleDialog != null && ruleDialog.isShowing()){
            ruleDialog.dismiss();
        }
    }

    /**
     * An early return while a dialog is showing keeps repeated taps from stacking dialogs;
     * otherwise a new dialog is created each time and reported to the GrowingIO agent after
     * show().
     */
    private void showRuleDialog() {
        if (ruleDialog != null && ruleDialog.isShowing()){
            return;
        }
        ruleDialog = new CommonRuleDiglog(getActivity());
        ruleDialog.show();
        VdsAgent.showDialog(ruleDialog);
    }

    @Override
    protected void onResultLoaded() {
        // Rendering comes first because addWebView loads ossUrl straight away; the old views and
        // web view are then dropped so each call leaves exactly one web view.
        ossUrl = TimuTemplateRenderer.renderOralQuestionDetails(getContext(), resultBean);

        scrollContentLayout.removeAllViews();
        spacingPx = -1;
        releaseWebView();

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        addWebView(context, inflater);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();

        // With no result yet the loading state shows while it is fetched; with a result already
        // held the page is built immediately.
        if (resultBean == null) {
            showLoadingState();
            loadResultJson();
        } else {
            onResultLoaded();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (webView != null) {
            webView.fixX5Bug();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (webView != null) {
            // Stops page audio so it does not keep playing once this page is hidden; the script
            // result is ignored.
            webView.evaluateJavascript ("javascript:stopAudio()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }
        dismissRuleDialog();
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView so the script reaches the page while the web view still
        // exists.
        if (webView != null) {
            webView.evaluateJavascript ("javascript:stopAudio()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }
        dismissRuleDialog();
        super.onDestroyView();
    }
}
