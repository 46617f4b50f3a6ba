/*
 * Shows an answered question in an exam pager. The question and its answer status are rendered
 * into a string and loaded into a fresh BaseWebView. Only after that view reports its load
 * finished is a video section appended, with one row per video. onActivityCreated starts the flow,
 * requesting the question first when none is held, and onTimuReady rebuilds scrollContentLayout
 * each time. lastState passes the kind of the last added row from addWebView to addVideoSection so
 * each can choose a margin, and video rows are tagged "video_i" so the stateVideoLayout listener
 * can scroll to the first.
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

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.control.demand.NormalVideoActivity;
import com.syvatro.live.control.others.TimuImagesPreviewActivity;
import com.syvatro.live.control.timu.TimuTemplateRenderer;
import com.syvatro.live.control.timu.tiku.pager.ExamPagerHost;
import com.syvatro.live.control.timu.tiku.pager.TimuTikuBaseFragment2;
import com.syvatro.live.domain.storage.video.VideoPlayUrl;
import com.syvatro.live.domain.timu.info.QuestionVideoInfo;
import com.syvatro.xhwx.comm.util.DensityUtils;

import java.util.ArrayList;

public class TimuTikuDoneFragment2 extends TimuTikuBaseFragment2{

    /**
     * Reacts only to stateVideoLayout. With two or more videos it scrolls to the row tagged
     * "video_0". With exactly one it starts NormalVideoActivity with that video's URL as the SD
     * source, and with none it does nothing.
     */
    private View.OnClickListener videoEntryClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if(v == stateVideoLayout){

                if(timuInfo.getVideoInfoList() != null && !timuInfo.getVideoInfoList().isEmpty()){
                    if(timuInfo.getVideoInfoList().size()>1){
                        // Stays -1 if no row carries the tag, for example before the web view has
                        // finished loading, and then the tap has no effect.
                        int top = -1;
                        for(int i=0,size=scrollContentLayout.getChildCount(); i<size; i++){
                            View tmp = scrollContentLayout.getChildAt(i);
                            Object tag = tmp.getTag();
                            if(tag!=null && tag instanceof String && ((String) tag).equals("video_0")){
                                top = tmp.getTop();
                                break;
                            }
                        }
                        if(top>=0){
                            scrollView.scrollTo(0, top);
                        }
                    }else {
                        VideoPlayUrl videoPlayUrl = new VideoPlayUrl();
                        QuestionVideoInfo videoInfo = timuInfo.getVideoInfoList().get(0);
                        videoPlayUrl.setVideoSD(videoInfo.getUrl());
                        NormalVideoActivity.startTimuVideo(getContext(), videoInfo.getTitle(), videoPlayUrl);
                    }
                }
            }
        }
    };
    /**
     * Acts only once the host reports its data loaded: without a question it shows loading and
     * requests one, otherwise it renders at once. The cast requires the activity to implement
     * ExamPagerHost.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        stateVideoLayout.setOnClickListener(videoEntryClickListener);
        ExamPagerHost host = (ExamPagerHost) getActivity();
        if(host!=null && host.isDataLoaded()){
            if(this.timuInfo==null){
                showLoading();
                requestQuestion();
            }else {
                onTimuReady();
            }
        }
    }

    /**
     * An empty render shows the load-failed state and returns before touching the rows. Otherwise
     * it clears the rows and the previous web view, and resets lastState so the new web view gets
     * a 20dp top margin. The video section is deferred to the load callback so it sits below the
     * question.
     */
    @Override
    protected void onTimuReady() {
        final Context context = getContext();
        this.extraLabel = TimuTemplateRenderer.renderQuestion(context, false, timuStatus, this.timuInfo, null);
        if(TextUtils.isEmpty(extraLabel)){
            showLoadFailed(true);
            return;
        }
        updateStateIcon();
        scrollContentLayout.removeAllViews();
        lastState = -1;
        releaseWebView();
        LayoutInflater inflater = LayoutInflater.from(context);
        addWebView(context, inflater);
        webView.setLoadListener(new BaseWebView.WebLoadListener() {
            @Override
            public void onLoadFinished() {
                addVideoSection(context, inflater);
            }
        });
        scrollContentLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_16), 0, getResources().getDimensionPixelSize(R.dimen.dp_20));
    }

    /**
     * Right flag 1 shows the right icon, 0 the wrong icon, and -1 or -2 the empty icon; any other
     * value hides the row. Showing the row first undoes a hide left by an earlier render.
     */
    private void updateStateIcon() {
        this.stateLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this.stateLayout, View.VISIBLE);
        switch (this.timuStatus.getRightFlag()){
            case 1:
                this.answerImage.setImageResource(R.drawable.timu_icon_pager_state_right);
                break;
            case 0:
                this.answerImage.setImageResource(R.drawable.timu_icon_pager_state_wrong);
                break;
            case -1:
            case -2:
                this.answerImage.setImageResource(R.drawable.timu_icon_pager_state_empty);
                break;
            default:
                this.stateLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(this.stateLayout, View.GONE);
        }
    }



    /**
     * Inflating with the parent but without attaching gives the view LinearLayout params, which
     * the margin cast relies on. The top margin is 0 only after a lastState of 5, so after the
     * reset in onTimuReady it is 20dp. lastState then becomes 4 for addVideoSection to read.
     * Choice questions get no image listener.
     */
    private void addWebView(Context context, LayoutInflater inflater) {
        this.webView = (BaseWebView) inflater.inflate(R.layout.timu_item_normal_webview, this.scrollContentLayout, false);
        this.scrollContentLayout.addView(this.webView);
        ((LinearLayout.LayoutParams) this.webView.getLayoutParams()).setMargins(0, 5 == this.lastState?0:DensityUtils.dp2px(context, 20.0F), 0, 0);
        this.lastState = 4;
        this.webView.loadContent(this.extraLabel);
        if(!this.timuStatus.isChoice()){
            this.webView.setImageListener(this.imagePreviewListener);
        }
    }

    /**
     * A tap on an image opens the student's answer pictures from index 0, whichever image was
     * tapped. It returns early when the view is not ready or the list is empty.
     */
    private BaseWebView.WebImageListener imagePreviewListener = new BaseWebView.WebImageListener() {
        @Override
        public void onPreviewClosed() {

        }

        @Override
        public void onImageClick() {
            if(!isViewReady()){
                return;
            }
            ArrayList<String> stuAnswerPicList = timuStatus.getStuAnswerPicList();
            if(stuAnswerPicList.isEmpty()){
                return;
            }
            TimuImagesPreviewActivity.start(scrollContentLayout.getContext(), stuAnswerPicList, 0);

        }

        @Override
        public void onImagesClick(ArrayList<String> urls) {

        }
    };

    /**
     * Adds nothing when there are no videos. Otherwise it adds a spacer, with a 0 top margin right
     * after the web view (lastState 4) and 36dp otherwise. Next comes a header with content
     * padding and a dp_32 top margin, then one row per video with a 12dp top margin; lastState
     * ends at 6.
     */
    private void addVideoSection(Context context, LayoutInflater inflater) {
        if(this.timuInfo.getVideoInfoList() == null || this.timuInfo.getVideoInfoList().isEmpty()){
            return;
        }
        View spaceView = inflater.inflate(R.layout.timu_item_space, this.scrollContentLayout, false);
        this.scrollContentLayout.addView(spaceView);
        ((LinearLayout.LayoutParams) spaceView.getLayoutParams()).setMargins(0, 4 == this.lastState?0: DensityUtils.dp2px(context, 36.0F), 0, 0);
        lastState = 7;

        View flagTips = inflater.inflate(R.layout.timu_item_flag_tips, this.scrollContentLayout, false);
        this.scrollContentLayout.addView(flagTips);
        ((LinearLayout.LayoutParams) flagTips.getLayoutParams()).setMargins(this.contentPadding, this.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_32), this.contentPadding, 0);
        this.lastState = 1;
        ((TextView) flagTips.findViewById(R.id.flag_text)).setText("视频讲解");

        int screenWidth = DensityUtils.getScreenWidth(context);
        for(int i=0; i<this.timuInfo.getVideoInfoList().size(); i++){
            View tmpView = inflater.inflate(R.layout.timu_item_video, this.scrollContentLayout, false);
            this.scrollContentLayout.addView(tmpView);
            // videoEntryClickListener finds the first row by looking up "video_0" through this
            // tag.
            tmpView.setTag("video_"+i);
            ((LinearLayout.LayoutParams) tmpView.getLayoutParams()).setMargins(contentPadding, DensityUtils.dp2px(context, 12.0F), contentPadding, 0);
            bindVideoItem(tmpView, i, screenWidth);
        }
        this.lastState = 6;
    }

    /**
     * The click reads the video list by position at click time, so it follows whatever timuInfo
     * holds then. The cover loads at screen width, and the text reads "duration / size".
     */
    private void bindVideoItem(View video, final int position, int screenWidth) {
        ImageView videoIV = (ImageView) video.findViewById(R.id.video_cover_image);
        TextView videoInfoText = (TextView) video.findViewById(R.id.video_info_text);

        videoIV.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                VideoPlayUrl videoPlayUrl = new VideoPlayUrl();
                QuestionVideoInfo videoInfo = timuInfo.getVideoInfoList().get(position);
                videoPlayUrl.setVideoSD(videoInfo.getUrl());
                NormalVideoActivity.startTimuVideo(getContext(), videoInfo.getTitle(), videoPlayUrl);
            }
        });
        QuestionVideoInfo videoInfo = this.timuInfo.getVideoInfoList().get(position);

        ImageLoader.with(this)
                .load(videoInfo.getCover_url(), screenWidth, videoIV, ImageLoader.COVER_STYLE);
        videoInfoText.setText(videoInfo.getVideoTimeLengthString()+" / "+ videoInfo.getVideoSizeString(getContext()));
    }

    /**
     * Frees the web view after the base class teardown.
     */
    @Override
    public void onDestroy2() {
        super.onDestroy2();
        if(this.webView!=null){
            this.webView.release();
        }
    }
}
