/*
 * Shows one numbered sub-question page: onCreate reads the positions from the arguments, and
 * onActivityCreated finds the views and, when the fragment is active and the host activity reports
 * its data loaded, pulls the status and question for smallPosition from the parent fragment and
 * calls refreshContent. refreshContent renders the question HTML, updates the status strip and
 * rebuilds contentLayout from scratch. The rebuilt column holds an optional choice-type tip, a web
 * view with the HTML and, when there are videos, a separator, a header and one card per video.
 * lastItemType records the kind of the child just added so that the next child can pick its top
 * margin. The web view is destroyed on each rebuild and in onDestroyView.
 */
package com.syvatro.live.control.timu.tiku.sub;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.control.demand.NormalVideoActivity;
import com.syvatro.live.control.timu.TimuTemplateRenderer;
import com.syvatro.live.control.timu.tiku.pager.InputLayoutHost;
import com.syvatro.live.domain.storage.video.VideoPlayUrl;
import com.syvatro.live.domain.timu.info.sub.SubQuestionEntity;
import com.syvatro.live.domain.timu.status.TimuStatusEntity;
import com.syvatro.live.domain.timu.status.TimuVideoEntity;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public class TimuTikuSubSubFragment extends BaseFragment{

    /**
     * Kinds of the child most recently added to contentLayout. The values only steer the next
     * child's top margin and imply no ordering.
     */
    protected static final int LAST_ITEM_TYPE_TIPS = 5;
    protected static final int LAST_ITEM_TYPE_WEBVIEW = 4;
    protected static final int LAST_ITEM_TYPE_SPACE = 7;
    protected static final int LAST_ITEM_TYPE_FLAG = 1;
    protected static final int LAST_ITEM_TYPE_VIDEO = 6;


    protected View stateLayout;
    private ImageView stateAnswerImage;
    protected View stateVideoLayout;
    protected LinearLayout contentLayout;
    protected BaseWebView webView;

    protected String questionHtml;
    protected SubQuestionEntity subQuestion;
    protected TimuStatusEntity questionStatus;

    protected int pageType;
    protected int bigPosition;
    protected int smallPosition;
    protected int contentMargin;

    /**
     * -1 means nothing has been added yet; refreshContent resets it to -1 before each rebuild.
     */
    protected int lastItemType = -1;
    protected ScrollView scrollView;


    /**
     * The positions travel in the argument Bundle so that they survive fragment recreation;
     * onCreate reads them back. smallPosition selects the status and question in the parent.
     */
    public static TimuTikuSubSubFragment newInstance(int pageType, int bigPosition, int smallPosition) {
        TimuTikuSubSubFragment fragment = new TimuTikuSubSubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        bundle.putInt("bigPosition", bigPosition);
        bundle.putInt("smallPosition", smallPosition);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public boolean isActive() {
        // onActivityCreated casts the parent to TimuTikuSubFragment to fetch data, so a fragment
        // without a parent counts as inactive whatever the base class says.
        if (getParentFragment() == null) {
            return false;
        }
        return super.isActive();
    }

    /**
     * Needs the view returned by onCreateView; getView() is null before that, so this runs from
     * onActivityCreated.
     */
    protected void findViews() {
        View view = getView();
        stateLayout = view.findViewById(R.id.state_layout);
        stateAnswerImage =  view.findViewById(R.id.state_answer_image);
        stateVideoLayout = view.findViewById(R.id.state_video_layout);

        scrollView = view.findViewById(R.id.scrollView);
        contentLayout = view.findViewById(R.id.scroll_content_layout);
    }

    protected void refreshContent() {
        // Rendering comes first so that questionHtml is ready when addContentViews loads it into
        // the new web view.
        questionHtml = TimuTemplateRenderer.renderSubQuestion(getContext(), false, questionStatus, subQuestion, null);
        updateStateViews();

        // A new web view is created on every refresh, so the old one is destroyed before
        // removeAllViews detaches it.
        releaseWebView();
        contentLayout.removeAllViews();
        lastItemType = -1;
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        addContentViews(context, inflater);
        addVideoViews(context, inflater);
        // Padding is 16dp above the first child and 20dp below the last one.
        contentLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_16), 0, getResources().getDimensionPixelSize(R.dimen.dp_20));
    }

    private void addContentViews(Context context, LayoutInflater inflater) {
        // 题干
        if(questionStatus.isTypeChoice() && !questionStatus.isTypeSingleChoice()){
            TextView tips = (TextView) inflater.inflate(R.layout.timu_item_type_tips, contentLayout, false);
            contentLayout.addView(tips);
            LinearLayout.LayoutParams tipsParams = (LinearLayout.LayoutParams) tips.getLayoutParams();
            tipsParams.setMargins(contentMargin, DisplayUtils.dp2px(context, 20f), contentMargin, 0);
            lastItemType = LAST_ITEM_TYPE_TIPS;
            switch (questionStatus.getQuestionType()){
                case 10:
                    tips.setText("(双选题)");
                    break;
                case 13:
                    tips.setText("(多选题)");
                    break;
                default:
                    tips.setText("(不定项选择题)");
                    break;
            }
        }

        // Built with the application context rather than the fragment's context, so the view holds
        // no reference to the activity.
        webView = new BaseWebView(getContext().getApplicationContext());
        contentLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams webviewParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
        // Right after a tip the web view gets no top gap, because the tip already has a 20dp top
        // margin; otherwise it gets 20dp. Example: a single-choice question has no tip, so the
        // margin is dp2px(20).
        webviewParams.setMargins(0, lastItemType == LAST_ITEM_TYPE_TIPS ? 0 : DisplayUtils.dp2px(context, 20f), 0, 0);
        lastItemType = LAST_ITEM_TYPE_WEBVIEW;

        webView.loadHtml(questionHtml);
    }

    private void addVideoViews(Context context, LayoutInflater inflater) {
        // The video section is added only when hasVideo is true; otherwise lastItemType stays
        // WEBVIEW.
        if(!questionStatus.hasVideo()){
            return;
        }
        // 解析视频分隔条
        View space = inflater.inflate(R.layout.timu_item_space, contentLayout, false);
        contentLayout.addView(space);
        LinearLayout.LayoutParams spaceParams = (LinearLayout.LayoutParams) space.getLayoutParams();
        // Called from refreshContent, the previous child is always the web view, so the separator
        // gets margin 0. The 36dp gap applies when any other kind of child comes before it.
        spaceParams.setMargins(0, lastItemType == LAST_ITEM_TYPE_WEBVIEW ? 0 : DisplayUtils.dp2px(context, 36f), 0, 0);
        lastItemType = LAST_ITEM_TYPE_SPACE;

        View flag = inflater.inflate(R.layout.timu_item_flag_tips, contentLayout, false);
        contentLayout.addView(flag);
        LinearLayout.LayoutParams flagParams = (LinearLayout.LayoutParams) flag.getLayoutParams();
        flagParams.setMargins(contentMargin, DisplayUtils.dp2px(context, 36f), contentMargin, 0);
        lastItemType = LAST_ITEM_TYPE_FLAG;
        TextView flagText = flag.findViewById(R.id.flag_text);
        flagText.setText("视频讲解");

        int screenWidth = DisplayUtils.getScreenWidth(context);
        // One card per video entry: the first card sits 16dp below the header and the rest 8dp
        // apart, all inset by contentMargin on both sides.
        for (int i = 0; i < questionStatus.getVideoInfoList().size(); i++) {
            View video = inflater.inflate(R.layout.timu_item_video, contentLayout, false);
            contentLayout.addView(video);
            // The "video_0" tag is what videoLayoutClickListener searches for when it scrolls to
            // the first card.
            video.setTag("video_" + i);
            LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) video.getLayoutParams();
            videoParams.setMargins(contentMargin, DisplayUtils.dp2px(context, i == 0 ? 16f : 8f), contentMargin, 0);
            bindVideoItem(video, i, screenWidth);
        }
        lastItemType = LAST_ITEM_TYPE_VIDEO;
    }


    /**
     * The strip is made visible first; the default branch below may hide it again, and the video
     * part follows hasVideo.
     */
    private void updateStateViews() {
        stateLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(stateLayout, View.VISIBLE);
        if(questionStatus.hasVideo()){
            stateVideoLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(stateVideoLayout, View.VISIBLE);
        }else{
            stateVideoLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(stateVideoLayout, View.GONE);
        }
        // For choice, fill-blank or corrected questions, rightFlag picks the icon: -2 or -1 gives
        // empty, 0 wrong, 1 right, 2 half, and any other value hides the whole strip. All other
        // questions show the uncorrected icon.
        if(questionStatus.isTypeChoice()||questionStatus.isTypeFillBlank()||questionStatus.isCorrected()){
            switch (questionStatus.getRightFlag()) {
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
                case 2:
                    stateAnswerImage.setImageResource(R.drawable.timu_icon_pager_state_half);
                    break;
                default:
                    stateLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(stateLayout, View.GONE);
            }
        }else{
            stateAnswerImage.setImageResource(R.drawable.timu_icon_pager_state_uncorrect);
        }
    }

    /**
     * position indexes getVideoInfoList(). The cover image is loaded resized to the screen width,
     * and the info line reads "duration / size".
     */
    private void bindVideoItem(final View video, final int position, int screenWidth){
        ImageView videoImage = video.findViewById(R.id.video_cover_image);
        TextView videoInfo = video.findViewById(R.id.video_info_text);
        videoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 播放视频
                VideoPlayUrl videoPlayUrl = new VideoPlayUrl();
                TimuVideoEntity entity = questionStatus.getVideoInfoList().get(position);
                videoPlayUrl.setVideoSD(entity.getVideoPlayUrlFD());
                videoPlayUrl.setVideoHD(entity.getVideoPlayUrlLD());
                videoPlayUrl.setVideoUD(entity.getVideoPlayUrlOD());
                NormalVideoActivity.startTimuVideo(getContext(), entity.getVideoName(), videoPlayUrl);
            }
        });
        TimuVideoEntity entity = questionStatus.getVideoInfoList().get(position);
        ImageLoader.withFragment(this)
                .displayUrlResized(entity.getVideoCoverUrl(), screenWidth, videoImage, ImageLoader.loadingOptions);
        videoInfo.setText(entity.getVideoTimeLengthString()+" / "+entity.getVideoSizeString(getContext()));
    }

    /**
     * Handles taps on the status strip's video area. With several videos it scrolls to the first
     * card; with exactly one it plays that video; with an empty list it does nothing.
     */
    private View.OnClickListener videoLayoutClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if(v==stateVideoLayout && !questionStatus.getVideoInfoList().isEmpty()){
                if(questionStatus.getVideoInfoList().size()>1){
                    // top stays -1 when no child carries the "video_0" tag, for example before
                    // refreshContent has built the cards, and then no scroll happens.
                    int top = -1;
                    int childCount = contentLayout.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View view = contentLayout.getChildAt(i);
                        Object tag = view.getTag();
                        if(tag!=null && tag instanceof String && ((String) tag).equals("video_0")){
                            top = view.getTop();
                            break;
                        }
                    }
                    if(top>=0){
                        scrollView.scrollTo(0, top);
                    }
                }else{
                    VideoPlayUrl videoPlayUrl = new VideoPlayUrl();
                    TimuVideoEntity entity = questionStatus.getVideoInfoList().get(0);
                    videoPlayUrl.setVideoSD(entity.getVideoPlayUrlFD());
                    videoPlayUrl.setVideoHD(entity.getVideoPlayUrlLD());
                    videoPlayUrl.setVideoUD(entity.getVideoPlayUrlOD());
                    NormalVideoActivity.startTimuVideo(getContext(), entity.getVideoName(), videoPlayUrl);
                }
            }
        }
    };

    /**
     * Destroys the view but keeps the field; onDestroy clears the reference afterwards.
     */
    protected void releaseWebView() {
        if(webView != null){
            webView.destroyWebView();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and the click listener are set up before the active check, so they exist even when
        // no content gets built.
        findViews();
        stateVideoLayout.setOnClickListener(videoLayoutClickListener);
        if(!isActive()){
            return;
        }
        // The host activity must implement InputLayoutHost and the parent must be a
        // TimuTikuSubFragment, or these casts throw ClassCastException.
        InputLayoutHost activity = (InputLayoutHost) getActivity();
        if(activity !=null && activity.isDataLoaded()){
            TimuTikuSubFragment parentFragment = (TimuTikuSubFragment) getParentFragment();
            questionStatus = parentFragment.getTimuStatus(smallPosition);
            subQuestion = parentFragment.getSubQuestion(smallPosition);
            // Content is built only when both parent lookups return non-null; otherwise the page
            // stays empty.
            if(questionStatus!=null && subQuestion!=null){
                refreshContent();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        pageType = bundle.getInt("pageType");
        bigPosition = bundle.getInt("bigPosition");
        smallPosition = bundle.getInt("smallPosition");
        // The 20dp horizontal inset used for the tip, the header and the video cards.
        contentMargin = DisplayUtils.dp2px(getContext(), 20f);
        LogUtils.logVerbose(getTagName(), "onCreate "+bigPosition+"_"+smallPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.logVerbose(getTagName(), "onCreateView "+bigPosition+"_"+smallPosition);
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_timu_tiku_sub_sub, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        LogUtils.logVerbose(getTagName(), "onDestroy "+bigPosition+"_"+smallPosition);
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtils.logVerbose(getTagName(), "onDestroyView "+bigPosition+"_"+smallPosition);
        // The web view is destroyed before the layout is emptied, mirroring the order in
        // refreshContent.
        this.releaseWebView();
        if(contentLayout !=null) {
            contentLayout.removeAllViews();
        }
        super.onDestroyView();
    }
}
