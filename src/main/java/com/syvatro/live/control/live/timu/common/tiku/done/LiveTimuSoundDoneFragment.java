/*
 * Renders the result of a spoken question as HTML and shows it in one web view inside
 * scrollContentLayout. onActivityCreated acts only after the parent fragment reports its data
 * loaded. If subjectBean is still missing, it shows loading and starts one of two loads, chosen by
 * the question's rating; otherwise it calls onDataReady directly. onDataReady renders the result
 * bean to subtitle, tears down the previous content and builds a fresh web view, then attaches the
 * scroll listener.
 */
package com.syvatro.live.control.live.timu.common.tiku.done;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.control.live.timu.common.LiveTimuParentCallback;
import com.syvatro.live.control.live.timu.common.tiku.LiveTimuSoundBaseFragment;
import com.syvatro.live.control.timu.TimuTemplateRenderer;

/**
 * Result page for a spoken question: once subjectBean is set, it renders the result as HTML into a
 * web view.
 */
public class LiveTimuSoundDoneFragment extends LiveTimuSoundBaseFragment {

    private void createWebView(Context context, LayoutInflater inflater) {
        webView = new BaseWebView(getContext().getApplicationContext());
        scrollContentLayout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webView.getLayoutParams();
        int leftMargin = safeInsetLeft;
        int rightMargin = 0;
        // Only the left edge is inset, by safeInsetLeft, so the result keeps clear of a left
        // cutout; the top, right and bottom margins are zero.
        lp.setMargins(leftMargin, 0, rightMargin, 0);
        // onDataReady resets currentIndex to -1 before this call, so after each rebuild it ends at
        // 2.
        currentIndex = 2;
        // subtitle must already hold the rendered HTML, so onDataReady assigns it before calling
        // createWebView.
        webView.loadHtml(subtitle);

        setupImageClick();
    }

    @Override
    protected void onDataReady() {
        // Nothing can be rendered until subjectBean is set.
        if(subjectBean == null){
            return;
        }

        subtitle = TimuTemplateRenderer.renderOralResult(getContext(), subjectBean.getResultBean());
        // Repeat calls replace the content rather than stack it: the old web view is released and
        // removeAllViews empties the layout before one new view is added.
        releaseWebView();

        scrollContentLayout.removeAllViews();
        currentIndex = -1;

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        createWebView(context, inflater);

        initScrollListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        LiveTimuParentCallback callback = (LiveTimuParentCallback) getParentFragment();
        // If the parent fragment is not a LiveTimuParentCallback, the cast throws
        // ClassCastException; a null parent gives a null callback, and then nothing happens here.
        if(getActivity() != null && callback != null && callback.isDataLoaded()) {
            if(subjectBean == null) {
                showLoading();
                // A rating of -1 selects the spoken-data load; any other rating loads the result
                // data.
                if(timuBean.getRating() == -1) {
                    loadSpokenData();
                } else {
                    loadResultData();
                }
            } else {
                onDataReady();
            }
        }
    }
}
