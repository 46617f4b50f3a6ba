/*
 * Shows a spoken question as a single read-only web page, with no answer state shown. The bean is
 * fetched through loadSpokenJson when absent. onResultLoaded then renders it to HTML and replaces
 * the scroll content with one freshly inflated web view. Image taps are forwarded to the pager
 * activity, and no answer listener is attached.
 */
package com.syvatro.live.control.timu.tiku.pager.done;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.control.timu.TimuTemplateRenderer;
import com.syvatro.live.control.timu.tiku.pager.TimuSoundBaseFragment;
import com.syvatro.live.control.timu.tiku.pager.TimuSoundPagerActivity;
import com.evdeto.wx.R;

public class TimuSoundEmptyFragment extends TimuSoundBaseFragment {

    /**
     * Inflated unattached so it receives LinearLayout params, then added; ossUrl must be set first
     * since it is loaded right away.
     */
    private void addWebView(@NonNull Context context, @NonNull LayoutInflater inflater) {
        webView = (BaseWebView) inflater.inflate(R.layout.timu_item_normal_webview, scrollContentLayout, false);
        scrollContentLayout.addView(webView);

        spacingPx = 4;
        webView.loadHtml(ossUrl);
        webView.setImageClickListener(new BaseWebView.ImageClickListener() {
            @Override
            public void onImageClick(String imageUrl) {
                if (getActivity() instanceof TimuSoundPagerActivity) {
                    ((TimuSoundPagerActivity) getActivity()).showWebPic(imageUrl);
                }
            }
        });

    }

    @Override
    protected void onResultLoaded() {
        // Renders before clearing so the new web view has HTML to load; removing views and
        // releasing the old web view keeps one web view per rebuild.
        ossUrl = TimuTemplateRenderer.renderOralQuestionDetails(getContext(), resultBean);

        scrollContentLayout.removeAllViews();
        spacingPx = -1;
        releaseWebView();

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        addWebView(context, inflater);
    }

    @Override
    protected void findViews() {
        View rootView = getView();
        tipsView = (GifTipsView) rootView.findViewById(R.id.gifTipsView);
        successLayout = rootView.findViewById(R.id.success_layout);

        stateLayout = rootView.findViewById(R.id.state_layout);
        stateLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(stateLayout, View.GONE);
        stateAnswerImage = (ImageView) rootView.findViewById(R.id.state_answer_image);
        stateVideoLayout = rootView.findViewById(R.id.state_video_layout);

        scrollView = (ScrollView) rootView.findViewById(com.evdeto.wx.R.id.scrollView);
        scrollContentLayout = (LinearLayout) rootView.findViewById(R.id.scroll_content_layout);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();

        // Unlike the finished page, a missing result is loaded with loadSpokenJson; an existing
        // one is rendered at once.
        if (resultBean == null) {
            showLoadingState();
            loadSpokenJson();
        } else {
            onResultLoaded();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
