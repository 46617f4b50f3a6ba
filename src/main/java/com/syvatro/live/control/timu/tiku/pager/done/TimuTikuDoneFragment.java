/*
 * Shows a completed question-bank item: its answer page, a right, wrong or empty state icon, and
 * any explanation videos. Nothing loads until the host InputLayoutHost reports its data loaded.
 * timuInfo is then fetched or reused, and onQuestionLoaded renders it to HTML and rebuilds the
 * scroll content. The content is one answer web view, followed after the page finishes loading by
 * a spacer, a "视频讲解" header and one card per video. lastViewType remembers the kind of row last
 * added so the next row can pick its top margin. Video taps open NormalVideoActivity, or from the
 * state bar with several videos scroll to the first card.
 */
package com.syvatro.live.control.timu.tiku.pager.done;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.control.demand.NormalVideoActivity;
import com.syvatro.live.control.others.TimuImagesPreviewActivity;
import com.syvatro.live.control.timu.TimuTemplateRenderer;
import com.syvatro.live.control.timu.tiku.pager.InputLayoutHost;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuBaseFragment;
import com.syvatro.live.domain.storage.video.VideoPlayUrl;
import com.syvatro.live.domain.timu.info.QuestionVideoInfo;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;

public class TimuTikuDoneFragment extends TimuTikuBaseFragment {
    /**
     * Row kind last added: -1 after a clear, 4 web view, 7 spacer, 1 header, 6 video list; the
     * margin rules test it for 5 and 4.
     */
    private int lastViewType = -1;
    /**
     * Rendered HTML, set in onQuestionLoaded before addAnswerWebView loads it.
     */
    private String htmlContent;

    private void addAnswerWebView(@NonNull Context context, @NonNull LayoutInflater inflater) {
        webView = (BaseWebView) inflater.inflate(R.layout.timu_item_normal_webview, scrollContentLayout, false);
        scrollContentLayout.addView(webView);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webView.getLayoutParams();
        // Zero gap only after a type-5 row; following the reset to -1 in onQuestionLoaded the web
        // view gets 20dp.
        int topMargin = (5 == lastViewType ? 0 : DisplayUtils.dp2px(context, 20.0F));
        lp.setMargins(0,topMargin, 0, 0);
        lastViewType = 4;

        webView.loadHtml(htmlContent);
        // Only non-choice questions get the listener, so the analysis tap previews the student's
        // answer pictures.
        if (!timuStatus.isChoice()){
            webView.setAnswerListener(picPreviewListener);
        }

    }

    private void addVideoViews(@NonNull Context context, @NonNull LayoutInflater inflater) {
        // With a null or empty list nothing is added, not even the spacer or header.
        if (timuInfo.getVideoInfoList() == null || timuInfo.getVideoInfoList().isEmpty()){
            return;
        }

        View spaceView = inflater.inflate(R.layout.timu_item_space, scrollContentLayout, false);
        scrollContentLayout.addView(spaceView);
        // Called just after the web view set lastViewType to 4, the spacer normally gets no gap;
        // any other previous row gives 36dp.
        int topMargin = (4 == lastViewType ? 0 : DisplayUtils.dp2px(context, 36.0F));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) spaceView.getLayoutParams();
        lp.setMargins(0,topMargin, 0, 0);
        lastViewType = 7;


        View videoTipsView = inflater.inflate(R.layout.timu_item_flag_tips, scrollContentLayout, false);
        scrollContentLayout.addView(videoTipsView);
        lp = (LinearLayout.LayoutParams) videoTipsView.getLayoutParams();
        // The header is inset by dp20Px on both sides with a dp_32 top margin.
        lp.setMargins(dp20Px, getContext().getResources().getDimensionPixelOffset(R.dimen.dp_32), dp20Px, 0);
        lastViewType = 1;
        TextView videoTipsTextView = (TextView) videoTipsView.findViewById(R.id.flag_text);
        videoTipsTextView.setText("视频讲解");

        int mWidth = DisplayUtils.getScreenWidth(context);
        // Each card is tagged "video_" plus its index so videoClickListener can find "video_0";
        // cards have 12dp top spacing and dp20Px side insets.
        for (int i = 0; i < timuInfo.getVideoInfoList().size(); i++) {
            View videoView = inflater.inflate(R.layout.timu_item_video, scrollContentLayout, false);
            scrollContentLayout.addView(videoView);
            videoView.setTag("video_"+i);

            lp = (LinearLayout.LayoutParams) videoView.getLayoutParams();
            lp.setMargins(dp20Px, DisplayUtils.dp2px(context, 12.0F), dp20Px, 0);
            bindVideoItem(videoView, i, mWidth);
        }
        lastViewType = 6;
    }

    /**
     * Bound to the state bar's video area: with two or more videos it scrolls to the first card,
     * and with exactly one it plays that video directly.
     */
    private View.OnClickListener videoClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (v == stateVideoLayout){
                if (timuInfo.getVideoInfoList() == null || timuInfo.getVideoInfoList().isEmpty()){
                    return;
                }
                if (timuInfo.getVideoInfoList().size() > 1){
                    int targetTop = -1;
                    int childCount = scrollContentLayout.getChildCount();
                    for(int i = 0; i < childCount; i++){
                        View childAt = scrollContentLayout.getChildAt(i);
                        Object tag = childAt.getTag();
                        // Cards exist only after onPageFinished, so before then targetTop stays -1
                        // and no scroll happens.
                        if (tag != null && tag instanceof String && ((String) tag).equals("video_0")){
                            targetTop = childAt.getTop();
                            break;
                        }
                    }
                    if (targetTop >= 0) {
                        scrollView.scrollTo(0, targetTop);
                    }
                    return;
                }
                // Single video: its url becomes the SD source and its title is passed to the
                // player.
                VideoPlayUrl videoPlayUrl = new VideoPlayUrl();
                QuestionVideoInfo questionVideoInfo = timuInfo.getVideoInfoList().get(0);
                videoPlayUrl.setVideoSD(questionVideoInfo.getUrl());
                NormalVideoActivity.startTimuVideo(getContext(), questionVideoInfo.getTitle(), videoPlayUrl);
            }
        }
    };

    private void updateStateIcon(){
        stateLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(stateLayout, View.VISIBLE);
        // Flags -2 and -1 show the empty icon, 0 wrong, 1 right; any other value hides the whole
        // state layout.
        switch (timuStatus.getRightFlag()){
            case -2:
            case -1:
                stateAnswerImage.setImageResource(R.drawable.timu_icon_pager_state_empty);
                break;
            case 0:
                stateAnswerImage.setImageResource(R.drawable.timu_icon_pager_state_wrong);
                break;
            case 1:
                stateAnswerImage.setImageResource(R.drawable.timu_icon_pager_state_right);
                break;
            default:
                stateLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(stateLayout, View.GONE);
                break;
        }
    }

    private BaseWebView.AnswerListener picPreviewListener = new BaseWebView.AnswerListener() {

        @Override
        public void onAnalyzeClicked() {
            // Taps are ignored while the fragment is inactive or there are no answer pictures;
            // otherwise preview opens at the first picture.
            if (!isActive()) {
                return;
            }
            ArrayList<String> pics = timuStatus.getStuAnswerPicList();
            if (pics.isEmpty()) {
                return;
            }
            TimuImagesPreviewActivity.start(scrollContentLayout.getContext(), pics, 0);
        }

        @Override
        public void onOptionsClicked(ArrayList<String> options) {

        }
    };

    /**
     * The click handler reads the list at tap time by position; the cover is loaded resized to
     * screen width and the info text reads duration, " / ", size.
     */
    private void bindVideoItem(View videoView, final int position, int mWidth) {
        ImageView coverImage = (ImageView) videoView.findViewById(R.id.video_cover_image);
        TextView timeView = (TextView) videoView.findViewById(R.id.video_info_text);
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                VideoPlayUrl videoPlayUrl = new VideoPlayUrl();
                QuestionVideoInfo questionVideoInfo = timuInfo.getVideoInfoList().get(position);
                videoPlayUrl.setVideoSD(questionVideoInfo.getUrl());

                NormalVideoActivity.startTimuVideo(getContext(), questionVideoInfo.getTitle(), videoPlayUrl);
            }
        });

        QuestionVideoInfo info = timuInfo.getVideoInfoList().get(position);
        ImageLoader.withFragment(TimuTikuDoneFragment.this)
                .displayUrlResized(info.getCover_url(),
                mWidth,
                coverImage,
                ImageLoader.loadingOptions);
        timeView.setText(info.getVideoTimeLengthString() + " / " + info.getVideoSizeString(getContext()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        // Attached before the readiness check so the state bar is clickable even if building is
        // deferred.
        stateVideoLayout.setOnClickListener(videoClickListener);

        // Assumes the host implements InputLayoutHost; with no host, or data not yet loaded, the
        // method returns and nothing is built.
        InputLayoutHost activity = (InputLayoutHost) getActivity();
        if (activity == null || !activity.isDataLoaded()) {
            return;
        }

        if (timuInfo == null) {
            showLoading();
            loadQuestion();
        } else {
            onQuestionLoaded();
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
    protected void onQuestionLoaded() {
        htmlContent = TimuTemplateRenderer.renderQuestion(getContext(),
                false,
                timuStatus,
                timuInfo,
                null);

        // An empty render shows the failure state and returns before clearing, so existing rows
        // stay.
        if (TextUtils.isEmpty(htmlContent)) {
            showLoadFailed(true);
            return;
        }
        updateStateIcon();

        // Clearing views and resetting lastViewType together keeps margin choices consistent with
        // the fresh layout.
        scrollContentLayout.removeAllViews();
        lastViewType = -1;
        releaseWebView();

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        addAnswerWebView(context, inflater);

        // Videos are added only when the page finishes, so they always follow the web view;
        // context and inflater are captured from this call.
        webView.setPageFinishedListener(new BaseWebView.PageFinishedListener() {
            @Override
            public void onPageFinished() {
                addVideoViews(context, inflater);
            }
        });

        // Adds the dp_16 dimension above and dp_20 below the whole content column.
        scrollContentLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_16), 0, getResources().getDimensionPixelSize(R.dimen.dp_20));
    }
}
