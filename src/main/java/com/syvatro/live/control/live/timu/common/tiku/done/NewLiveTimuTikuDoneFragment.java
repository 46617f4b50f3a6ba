/*
 * Renders a question-bank question to HTML and shows it in a web view inside scrollContentLayout.
 * When the question has videos, a tip row is appended once the page finishes loading.
 * onActivityCreated waits for the parent to report its data loaded, then either loads the question
 * (timuInfo missing) or renders it. renderQuestion shows a load failure on empty HTML; otherwise
 * it replaces the old web view and applies padding and the scroll shadow. onShow calls fixX5Bug on
 * the current web view each time the fragment is shown.
 */
package com.syvatro.live.control.live.timu.common.tiku.done;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.control.live.timu.common.LiveTimuParentCallback;
import com.syvatro.live.control.live.timu.common.tiku.NewLiveTimuTikuBaseFragment;
import com.syvatro.live.control.timu.TimuTemplateRenderer;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public class NewLiveTimuTikuDoneFragment extends NewLiveTimuTikuBaseFragment {

    /**
     * Left safe inset in pixels, refreshed in createWebView whenever the activity is a
     * BaseActivity; both the web view and the video tip row use it as their left margin.
     */
    int safeInsetLeft = 0;

    private void createWebView(Context context,LayoutInflater inflater) {
        webView = new BaseWebView(getContext().getApplicationContext());
        scrollContentLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webView.getLayoutParams();
        if(getActivity() instanceof BaseActivity){
            safeInsetLeft  = ((BaseActivity)getActivity()).getSafeInsetLeft();
        }
        // The top margin is 0 only when choiceIndex is 3; renderQuestion sets it to -1 first, so
        // on that path the top margin is 12dp.
        lp.setMargins(safeInsetLeft, 3 == choiceIndex ? 0 :
                DisplayUtils.dp2px(context, 12.0F), 0, 0);
        choiceIndex = 2;
        webView.loadHtml(questionHtml);
        // The tip row is added only after the page has loaded, so it lands below the web view at
        // the end of the layout.
        webView.setPageFinishedListener(new BaseWebView.PageFinishedListener() {
            @Override
            public void onPageFinished() {
                // A null or empty video list adds nothing.
                if (null != timuInfo.getVideoInfoList() && timuInfo.getVideoInfoList().size() > 0) {
                    // The view is inflated against scrollContentLayout without being attached, so
                    // it gets LinearLayout params; these are margin params, so the cast below
                    // succeeds.
                    View lineView = inflater.inflate(R.layout.timu_item_live_video_tip, scrollContentLayout, false);
                    ViewGroup.MarginLayoutParams lineViewLP = (ViewGroup.MarginLayoutParams) lineView.getLayoutParams();
                    lineViewLP.setMargins(safeInsetLeft, 0, 0, 0);
                    scrollContentLayout.addView(lineView);

                }
            }
        });

    }

    @Override
    public void onShow() {
        super.onShow();
        if (null != webView) {
            webView.fixX5Bug();
        }
    }

    @Override
    protected void renderQuestion() {
        // For page types 1 and 2, the question type is overridden from typeId; Integer.valueOf
        // throws NumberFormatException if typeId is not a decimal integer.
        if (1 == pageType || 2 == pageType) {
            timuStatus.setQuestionType(Integer.valueOf(timuInfo.getTypeId()));
        }
        questionHtml = TimuTemplateRenderer.renderQuestion(getContext(), false, timuStatus, timuInfo, null);
        // With null or empty HTML, the failure state is shown and the current views are left
        // untouched.
        if (TextUtils.isEmpty(questionHtml)) {
            showLoadFailed();
            return;
        }

        // The old web view is released and the layout emptied before createWebView adds one new
        // view, so re-rendering never stacks web views.
        releaseWebView();

        scrollContentLayout.removeAllViews();
        choiceIndex = -1;

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        createWebView(context, inflater);

        // Padding comes from dimension resources and is applied to the top and bottom only.
        scrollContentLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_16), 0, getResources().getDimensionPixelSize(R.dimen.dp_20));
        setupScrollShadow();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        LiveTimuParentCallback callback = (LiveTimuParentCallback) getParentFragment();
        if(getActivity() != null && callback != null && callback.isDataLoaded()) {
            // With no question yet, this shows loading and fetches it; otherwise the already-held
            // timuInfo is rendered at once.
            if(timuInfo == null) {
                showLoading();
                loadQuestion();
            } else {
                renderQuestion();
            }
        }
    }
}
