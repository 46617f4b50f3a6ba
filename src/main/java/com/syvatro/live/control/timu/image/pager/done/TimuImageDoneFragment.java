/*
 * Builds the scrollable result page for one answered question, shown inside a
 * TimuImagePagerActivity. When the host reports its data loaded, rebuildContent clears the content
 * layout and appends sections in a fixed order: the title image, the user's answer, the correct
 * answer for choice questions, and the worked-solution image. Each image item shows a loading
 * state, swaps to a failure view on error, and reloads when that view is tapped; tapping a loaded
 * image opens a full-screen activity. The fields timuEntity, pageType, horizontalPadding and the
 * layouts come from the base class, and findViews must run before any builder touches them.
 */
package com.syvatro.live.control.timu.image.pager.done;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.imageview.ScaleHeightRoundImageView;
import com.syvatro.live.control.others.BigPictureWithRemakActivity;
import com.syvatro.live.control.others.TimuImagesPreviewActivity;
import com.syvatro.live.control.timu.image.pager.TimuImageBaseFragment;
import com.syvatro.live.control.timu.image.pager.TimuImagePagerActivity;
import com.syvatro.live.domain.homework.list.MyAnalyzeAnswerEntity;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;

/**
 * 作业结果详情：
 * 1.标题
 * 2.我的回答：图片，语音
 * 3.正确答案
 * 4.解答过程：图片
 */

public class TimuImageDoneFragment extends TimuImageBaseFragment {
    /**
     * Kind of the most recently appended section: 2 after an image item, 0 after the dashed
     * divider, 1 after a flag header, 5 after an answer media item. rebuildContent resets it to -1
     * before each pass.
     */
    private int sectionType = -1;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        // The cast assumes the host is TimuImagePagerActivity; any other host throws
        // ClassCastException here. If the data is not loaded yet, nothing is built in this call.
        TimuImagePagerActivity activity = (TimuImagePagerActivity) getActivity();
        if(activity != null && activity.isDataLoaded()){
            rebuildContent();
        }
    }


    //题目材料
    private void addTitleSection(Context context, LayoutInflater inflater){
        // The title image is dereferenced without a null check, so timuEntity must always carry a
        // title image. Its item spans the full screen width, and its height follows the portrait
        // width/height ratio.
        View section1 = inflater.inflate(R.layout.timu_item_image_loading_view ,scrollContentLayout, false);
        scrollContentLayout.addView(section1);
        ((LinearLayout.LayoutParams)section1.getLayoutParams()).setMargins(horizontalPadding, DisplayUtils.dp2px(context,20.0F), horizontalPadding, 0);
        sectionType = 2;
        bindLoadingImageItem(section1, timuEntity.getTitleImage().getUrl(), DisplayUtils.getScreenWidth(context), timuEntity.getTitleImage().widthDividerHeightOnPortrait());

        // The divider gets 36dp above and below. This is why the my-answer header that follows
        // uses a top margin of 0.
        View section2 = inflater.inflate(R.layout.timu_item_dash_line ,scrollContentLayout, false);
        scrollContentLayout.addView(section2);
        ((LinearLayout.LayoutParams)section2.getLayoutParams()).setMargins(horizontalPadding, DisplayUtils.dp2px(context, 36.0F), horizontalPadding, DisplayUtils.dp2px(context, 36.0F));
        sectionType = 0;

    }

    //解答过程
    private void addAnalysisSection(Context context, LayoutInflater inflater){
        // Both a missing image and an empty URL skip the whole section, header included. Because
        // of this guard, bindImageItem never receives an empty URL from here.
        if(timuEntity.getAnalysisImage() == null || TextUtils.isEmpty(timuEntity.getAnalysisImage().getUrl())){
            return;
        }
        View section1 = inflater.inflate(R.layout.timu_item_flag_tips ,scrollContentLayout, false);
        scrollContentLayout.addView(section1);
        ((LinearLayout.LayoutParams)section1.getLayoutParams()).setMargins(horizontalPadding, DisplayUtils.dp2px(context, 36.0F), horizontalPadding, 0);
        sectionType = 1;
        ImageView flagImageView = section1.findViewById(R.id.flag_image);
        TextView flagTextView = section1.findViewById(R.id.flag_text);
        flagImageView.setImageResource(R.drawable.timu_icon_pager_jieda_process);
        flagTextView.setText("解答过程");

        View section2 = inflater.inflate(R.layout.timu_item_image ,scrollContentLayout, false);
        scrollContentLayout.addView(section2);
        ((LinearLayout.LayoutParams)section2.getLayoutParams()).setMargins(horizontalPadding, DisplayUtils.dp2px(context,16.0F), horizontalPadding, 0);
        sectionType = 2;
        bindImageItem(section2, timuEntity.getAnalysisImage().getUrl(),
                DisplayUtils.getScreenWidth(context), timuEntity.getAnalysisImage().widthDividerHeightOnPortrait());
    }

    //我的回答
    private void addMyAnswerSection(Context context, LayoutInflater inflater){
        // A non-choice question is shown only once it is corrected. isCorrected is told whether
        // pageType is 6.
        if(!timuEntity.isChoice() && !timuEntity.isCorrected(6 == pageType)){
            return;
        }
        // A corrected non-choice question with no answer entries also gets no header. Without this
        // check, a lone "我的回答" title would appear.
        if(!timuEntity.isChoice() && timuEntity.getMyAnalyzeAnswerList().isEmpty()){
            return;
        }
        View section1 = inflater.inflate(R.layout.timu_item_flag_tips ,scrollContentLayout, false);
        scrollContentLayout.addView(section1);
        ((LinearLayout.LayoutParams)section1.getLayoutParams()).setMargins(horizontalPadding, 0, horizontalPadding, 0);
        sectionType = 1;

        ImageView flagImageView = section1.findViewById(R.id.flag_image);
        TextView flagTextView = section1.findViewById(R.id.flag_text);
        flagImageView.setImageResource(R.drawable.timu_icon_pager_my_answer);
        if(timuEntity.isChoice()){
            // On pageType 6, status -2 means the choice was never answered, so "未做" replaces the
            // letter. For example, status 1 with letter B gives "我的回答  B".
            if(6 == pageType && timuEntity.getStatus() == -2){
                flagTextView.setText("我的回答" + "  未做");
            } else {
                flagTextView.setText("我的回答" + "  " + timuEntity.getMyAnswerLetter());
            }
        }else {
            flagTextView.setText("我的回答");
            int width = DisplayUtils.getScreenWidth(context);
            // One media item is added per answer entry. The first gets a 16dp top gap under the
            // header and each later one 8dp, so three entries get 16, 8 and 8.
            for(int i = 0; i < timuEntity.getMyAnalyzeAnswerList().size(); i ++){
                View section2 = inflater.inflate(R.layout.timu_item_image_video ,scrollContentLayout, false);
                scrollContentLayout.addView(section2);
                ((LinearLayout.LayoutParams)section2.getLayoutParams()).setMargins(horizontalPadding, DisplayUtils.dp2px(context,i == 0? 16.0F : 8.0F), horizontalPadding, 0);
                sectionType = 5;
                bindAnswerMediaItem(section2, timuEntity.getMyAnalyzeAnswerList().get(i), width);
            }
        }
    }

    //正确答案
    private void addRightAnswerSection(Context context, LayoutInflater inflater){
        // Only choice questions have a letter to show as the correct answer. Other types get no
        // section.
        if(!timuEntity.isChoice()){
            return;
        }
        View section1 = inflater.inflate(R.layout.timu_item_flag_tips ,scrollContentLayout, false);
        scrollContentLayout.addView(section1);
        ((LinearLayout.LayoutParams)section1.getLayoutParams()).setMargins(horizontalPadding, DisplayUtils.dp2px(context,36.0F), horizontalPadding, 0);
        sectionType = 1;

        ImageView flagImageView = section1.findViewById(R.id.flag_image);
        TextView flagTextView = section1.findViewById(R.id.flag_text);
        flagImageView.setImageResource(R.drawable.timu_icon_pager_right_answer);
        flagTextView.setText("正确答案" + "  " + timuEntity.getRightAnswerLetter());
    }


    /**
     * Safe to call more than once: removeAllViews drops the previous pass's sections before new
     * ones are appended, so the page is not duplicated. The call order below fixes the on-screen
     * order of the sections.
     */
    private void rebuildContent() {
        // The answer-entry choice area is hidden on this page.
        choiceLayout.setVisibility(View.GONE);
        updateStateIcon();
        scrollContentLayout.removeAllViews();
        sectionType = -1;

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        addTitleSection(context, inflater);
        addMyAnswerSection(context, inflater);
        addRightAnswerSection(context, inflater);
        addAnalysisSection(context, inflater);

        // The content's vertical padding is reapplied on every rebuild: dp_16 on top, dp_20 at the
        // bottom, none at the sides.
        scrollContentLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_16), 0, getResources().getDimensionPixelSize(R.dimen.dp_20));
    }


    /**
     * Binds a plain image item. An empty URL hides the whole item.
     */
    private void bindImageItem(View view, String url, int width, float widthDividerHeight){
        if(TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
            return;
        }

        ScaleHeightRoundImageView mSuccessImage = view.findViewById(R.id.success_image);
        View mLoadingLayout = view.findViewById(R.id.loading_layout);
        View mLoadFailedImage = view.findViewById(R.id.load_failed_image);

        mSuccessImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<>();
                list.add(url);
                // The preview gets a one-element list and starts at index 0, which is this image.
                TimuImagesPreviewActivity.start(getActivity(), list, 0);
            }
        });

        mLoadFailedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying rebinds the same view with the same arguments. Listeners are
                // reattached, the loading state is shown again, and a fresh load starts.
                bindImageItem(view, url, width, widthDividerHeight);
            }
        });

        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadFailedImage.setVisibility(View.GONE);
        // The height ratio is applied before the load begins, and again on every retry.
        mSuccessImage.setHeightRatio(widthDividerHeight);
        // The requested width is the full screen width passed in by the caller, not reduced by
        // horizontalPadding. Both callbacks hide the loading layout, and only a failure shows the
        // tappable failure view.
        ImageLoader.withFragment(this).displayUrlResizedWithCallback(url, width, mSuccessImage, ImageLoader.discoveryOptions, new ImageLoadListener() {
            @Override
            public boolean onLoadFailed(Exception e, String model) {
                mLoadingLayout.setVisibility(View.GONE);
                mLoadFailedImage.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, String model) {
                mLoadingLayout.setVisibility(View.GONE);
                mLoadFailedImage.setVisibility(View.GONE);
                return false;
            }
        });


    }

    /**
     * Binds one answer entry: an image, plus a voice marker when the entry has audio. Unlike the
     * other image binders, it has no empty-URL check and sets no height ratio, and it loads with
     * loadingOptions.
     */
    private void bindAnswerMediaItem(View view, MyAnalyzeAnswerEntity entity, int width){

        ImageView mSuccessImage = view.findViewById(R.id.success_image);
        View mLoadingLayout = view.findViewById(R.id.loading_layout);
        View mLoadFailedImage = view.findViewById(R.id.load_failed_image);
        ImageView voiceImageView = view.findViewById(R.id.voice_imageview);

        mSuccessImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The large-picture screen receives the entry's image URL and null as its second
                // argument.
                BigPictureWithRemakActivity.start(getActivity(), entity.getImage().getUrl(), null);
            }
        });

        mLoadFailedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the failure view rebinds this same entry, which restarts the load and
                // resets the loading and failure views.
                bindAnswerMediaItem(view, entity, width);
            }
        });

        // The voice icon only marks that audio exists; no playback is wired up here.
        voiceImageView.setVisibility(entity.hasVoice()? View.VISIBLE : View.GONE);
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadFailedImage.setVisibility(View.GONE);
        ImageLoader.withFragment(this).displayUrlResizedWithCallback(entity.getImage().getUrl(), width, mSuccessImage, ImageLoader.loadingOptions, new ImageLoadListener() {
            @Override
            public boolean onLoadFailed(Exception e, String model) {
                mLoadingLayout.setVisibility(View.GONE);
                mLoadFailedImage.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, String model) {
                mLoadingLayout.setVisibility(View.GONE);
                mLoadFailedImage.setVisibility(View.GONE);
                return false;
            }
        });

    }

    /**
     * Chooses the corner state badge. Choice questions and corrected questions map status to a
     * badge; everything else gets the "uncorrected" badge.
     */
    private void updateStateIcon(){

        // The layout is made visible first, so a GONE set by an unknown status on an earlier
        // rebuild does not carry over.
        stateLayout.setVisibility(View.VISIBLE);

        if(timuEntity.isChoice() || timuEntity.isCorrected(6 == pageType)){
            switch (timuEntity.getStatus()){
                // Statuses -2 and -1 both get the empty badge.
                case -2:
                case -1:
                    stateAnswerImage.setImageResource(R.drawable.timu_icon_pager_state_empty);
                    break;
                case 1:
                    stateAnswerImage.setImageResource(R.drawable.timu_icon_pager_state_right);
                    break;
                case 0:
                    stateAnswerImage.setImageResource(R.drawable.timu_icon_pager_state_wrong);
                    break;
                // Any status outside -2, -1, 0 and 1 hides the badge entirely.
                default:
                    stateLayout.setVisibility(View.GONE);
                    break;
            }
        }else {
            stateAnswerImage.setImageResource(R.drawable.timu_icon_pager_state_uncorrect);
        }
    }

    /**
     * Variant of bindImageItem used for the title image. It shows a looping Lottie animation while
     * loading and does not check for an empty URL.
     */
    private void bindLoadingImageItem(View view, String url, int width, float widthDividerHeight){

        ScaleHeightRoundImageView mSuccessImage = view.findViewById(R.id.success_image);
        View mLoadingLayout = view.findViewById(R.id.loading_layout);
        LottieAnimationView loadingLottieAnimationView = view.findViewById(R.id.loading_lottie_view);
        loadingLottieAnimationView.setAnimation("anim/public_loading.json");
        // The animation loops until one of the load callbacks cancels it. A retry calls this
        // method again, which sets up and restarts the animation.
        loadingLottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        loadingLottieAnimationView.playAnimation();
        View mLoadFailedImage = view.findViewById(R.id.load_failed_image);

        mSuccessImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<>();
                list.add(url);
                TimuImagesPreviewActivity.start(getActivity(), list, 0);
            }
        });

        mLoadFailedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry rebinds with the original URL, width and ratio.
                bindLoadingImageItem(view, url, width, widthDividerHeight);
            }
        });

        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadFailedImage.setVisibility(View.GONE);
        mSuccessImage.setHeightRatio(widthDividerHeight);
        // This loads with loadingOptions, whereas the analysis image uses discoveryOptions.
        ImageLoader.withFragment(this).displayUrlResizedWithCallback(url, width, mSuccessImage, ImageLoader.loadingOptions, new ImageLoadListener() {
            @Override
            public boolean onLoadFailed(Exception e, String model) {
                mLoadingLayout.setVisibility(View.GONE);
                // The animation is cancelled on failure as well as on success, so it never keeps
                // looping behind the failure view.
                if (loadingLottieAnimationView != null){
                    loadingLottieAnimationView.cancelAnimation();
                }
                mLoadFailedImage.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, String model) {
                // On success, the loading layout and failure view are both hidden, leaving only
                // the loaded image visible.
                mLoadingLayout.setVisibility(View.GONE);
                if (loadingLottieAnimationView != null){
                    loadingLottieAnimationView.cancelAnimation();
                }
                mLoadFailedImage.setVisibility(View.GONE);
                return false;
            }
        });


    }

}
