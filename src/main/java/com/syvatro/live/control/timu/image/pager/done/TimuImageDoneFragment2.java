/*
 * Builds the read-only view of one answered question: a status icon, then rows appended in order
 * to contentLayout for the question image, a dash line, the student's answer, the right answer for
 * choice questions and a worked-solution image. onActivityCreated binds the views and fills the
 * content only when the host activity reports its data loaded. Each image row starts in a loading
 * state, asks ImageLoader to load asynchronously, then shows the image or a failure view whose tap
 * reruns the same bind method. The rows read the inherited timu, timuType, contentLayout and
 * horizontalMargin and record lastViewType.
 */
package com.syvatro.live.control.timu.image.pager.done;

import android.animation.ValueAnimator;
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
import com.evdeto.wx.R;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.widget.imageview.ScaleHeightRoundImageView;
import com.syvatro.live.control.others.BigPictureWithRemakActivity;
import com.syvatro.live.control.others.TimuImagesPreviewActivity;
import com.syvatro.live.control.timu.TimuTikuAndImageActivity;
import com.syvatro.live.control.timu.image.pager.TimuImageBaseFragment;
import com.syvatro.live.domain.homework.list.MyAnalyzeAnswerEntity;
import com.syvatro.xhwx.comm.util.DensityUtils;

import java.util.ArrayList;

/**
 * 已做
 *
 */
public class TimuImageDoneFragment2 extends TimuImageBaseFragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
        // The cast requires the host to be a TimuTikuAndImageActivity. If its data is not loaded
        // yet, nothing is filled here and the views stay as bindViews left them.
        TimuTikuAndImageActivity activity = (TimuTikuAndImageActivity) getActivity();
        if(activity != null && activity.isDataLoaded()){
            fillContent();
        }
    }

    /**
     * Rebuilds the whole page on each call. The add calls below run in display order, so
     * reordering them reorders the page.
     */
    private void fillContent(){
        loadingView.setVisibility(View.GONE);

        updateStatusIcon();

        // Clearing the old rows and resetting lastViewType to -1 keeps a repeated fill from
        // stacking a second copy of every row.
        contentLayout.removeAllViews();
        lastViewType = -1;

        final Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        addTitleImage(context, inflater);

        addMyAnswer(context, inflater);

        addRightAnswer(context, inflater);

        addAnalysisProcess(context, inflater);

        // Padding goes on the container after the rows are in: 16dp above the first row and 20dp
        // below the last.
        contentLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dp_16), 0, getResources().getDimensionPixelSize(R.dimen.dp_20));
    }

    /**
     * A non-choice question that is not yet corrected always shows the uncorrected icon, whatever
     * its status. Otherwise status 0 means wrong, 1 means right, and -1 or -2 mean empty. Any
     * other value, such as 3, hides the whole status layout rather than showing a blank icon.
     */
    private void updateStatusIcon(){
        statusLayout.setVisibility(View.VISIBLE);
        // The flag passed to isCorrected is true only when timuType is 6.
        if(!timu.isChoice() && !timu.isCorrected(6 == timuType)){
            statusIcon.setImageResource(R.drawable.timu_icon_pager_state_uncorrect);
        } else {
            switch (timu.getStatus()){
                case 0:
                    statusIcon.setImageResource(R.drawable.timu_icon_pager_state_wrong);
                    break;
                case 1:
                    statusIcon.setImageResource(R.drawable.timu_icon_pager_state_right);
                    break;
                case -2:
                case -1:
                    statusIcon.setImageResource(R.drawable.timu_icon_pager_state_empty);
                    break;
                default:
                    statusLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Rows are inflated with attachToRoot false and then added by hand. The cast to
     * LinearLayout.LayoutParams therefore relies on contentLayout being a LinearLayout. The image
     * spans the screen width, and its shape comes from the title image's portrait width/height
     * ratio.
     */
    private void addTitleImage(Context context, LayoutInflater inflater){
        View titleImageItemView = inflater.inflate(R.layout.timu_item_image_loading_view, contentLayout, false);
        contentLayout.addView(titleImageItemView);
        ((LinearLayout.LayoutParams)titleImageItemView.getLayoutParams()).setMargins(horizontalMargin, DensityUtils.dip2px(context, 20), horizontalMargin, 0);
        // lastViewType records the kind of the last appended row: 2 for an image, 0 for the dash
        // line, 1 for a flag label and 5 for an answer item.
        lastViewType = 2;
        bindLoadingImage(titleImageItemView, timu.getTitleImage().getUrl(), DensityUtils.getScreenWidth(context), timu.getTitleImage().widthDividerHeightOnPortrait());

        // The dash line separates the question from the answers, with 36dp above and below.
        View dashLineView = inflater.inflate(R.layout.timu_item_dash_line, contentLayout, false);
        contentLayout.addView(dashLineView);
        ((LinearLayout.LayoutParams)dashLineView.getLayoutParams()).setMargins(horizontalMargin, DensityUtils.dip2px(context, 36), horizontalMargin, DensityUtils.dip2px(context, 36));
        lastViewType = 0;
    }

    /**
     * Every call resets the row to its loading state, so the same method serves both the first
     * load and a retry from the failure view.
     */
    private void bindLoadingImage(View view, String url, int itemWidth, float imageWidthDividerHeight){
        ScaleHeightRoundImageView successImage = (ScaleHeightRoundImageView) view.findViewById(R.id.success_image);
        final View loadingLayout = view.findViewById(R.id.loading_layout);
        final LottieAnimationView lottieView = view.findViewById(R.id.loading_lottie_view);
        // The loading animation loops without end until one of the load callbacks cancels it.
        lottieView.setAnimation("anim/public_loading.json");
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        lottieView.playAnimation();

        final View loadFailedImage = view.findViewById(R.id.load_failed_image);
        successImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview receives a one-item list opened at index 0, so only this image can
                // be browsed.
                ArrayList<String> images = new ArrayList<String>();
                images.add(url);
                TimuImagesPreviewActivity.start(getActivity(), images, 0);
            }
        });
        // 点击加载失败图片重新加载
        loadFailedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry rebinds everything: it sets fresh listeners, restarts the animation and
                // reissues the load for the same url and size.
                bindLoadingImage(view, url, itemWidth, imageWidthDividerHeight);
            }
        });
        loadingLayout.setVisibility(View.VISIBLE);
        loadFailedImage.setVisibility(View.GONE);
        // The ratio is set on the image view before the load is requested.
        successImage.setWidthDividerHeight(imageWidthDividerHeight);
        ImageLoader.with(this).load(url, itemWidth, successImage, ImageLoader.DEFAULT_OPTIONS, new ImageLoadListener() {
            @Override
            public boolean onLoadFailed(Exception e, String model) {
                loadingLayout.setVisibility(View.GONE);
                if(lottieView != null) {
                    lottieView.cancelAnimation();
                }
                loadFailedImage.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, String model) {
                loadingLayout.setVisibility(View.GONE);
                if(lottieView != null){
                    lottieView.cancelAnimation();
                }
                loadFailedImage.setVisibility(View.GONE);
                return false;
            }
        });
    }


    /**
     * Returns with no rows for an uncorrected non-choice question, matching the uncorrected status
     * icon.
     */
    private void addMyAnswer(Context context, LayoutInflater inflater){
        if(!timu.isChoice() && !timu.isCorrected(6 == timuType)){
            return;
        }
        // 非选择题没有作答内容时，不显示“我的回答”标签
        if(!timu.isChoice() && timu.getMyAnalyzeAnswerList().isEmpty()){
            return;
        }
        // This label sits right under the dash line, so its top margin is 0, while later labels
        // use 36dp.
        View flagItemView = inflater.inflate(R.layout.timu_item_flag_tips, contentLayout, false);
        contentLayout.addView(flagItemView);
        ((LinearLayout.LayoutParams)flagItemView.getLayoutParams()).setMargins(horizontalMargin, 0, horizontalMargin, 0);
        lastViewType = 1;
        ImageView titleImageView = (ImageView) flagItemView.findViewById(R.id.flag_image);
        TextView textView = (TextView) flagItemView.findViewById(R.id.flag_text);
        titleImageView.setImageResource(R.drawable.timu_icon_pager_my_answer);
        if(timu.isChoice()){
            // "未做" (not done) appears only for choice questions with timuType 6 and status -2. In
            // other cases status -2 still prints the answer letter.
            if((6 == timuType) && (timu.getStatus() == -2)) {
                textView.setText("我的回答  未做");
            } else {
                textView.setText("我的回答  " + timu.getMyAnswerLetter());
            }
        } else {
            textView.setText("我的回答");

            // Each answer row is one image item as wide as the screen. With three answers the top
            // gaps are 16dp, 8dp and 8dp, so only the first row stands apart from the label.
            int contentItemWidth = DensityUtils.getScreenWidth(context);
            for(int i = 0; i < timu.getMyAnalyzeAnswerList().size(); i++) {
                View answerItemView = inflater.inflate(R.layout.timu_item_image_video, contentLayout, false);
                contentLayout.addView(answerItemView);
                ((LinearLayout.LayoutParams) answerItemView.getLayoutParams()).setMargins(horizontalMargin, DensityUtils.dip2px(context, i==0 ? 16 : 8), horizontalMargin, 0);
                lastViewType = 5;
                bindAnswerItem(answerItemView, timu.getMyAnalyzeAnswerList().get(i), contentItemWidth);
            }
        }
    }

    /**
     * Works like the title image bind, but without a Lottie animation or a fixed ratio. Tapping
     * opens a single large picture with a null remark instead of the preview list.
     */
    private void bindAnswerItem(View view, MyAnalyzeAnswerEntity answer, int itemWidth){
        ImageView successImage = (ImageView) view.findViewById(R.id.success_image);
        final View loadingLayout = view.findViewById(R.id.loading_layout);
        final View loadFailedImage = view.findViewById(R.id.load_failed_image);
        ImageView voiceImageView = (ImageView) view.findViewById(R.id.voice_imageview);
        successImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BigPictureWithRemakActivity.start(getActivity(), answer.getImage().getUrl(), null);
            }
        });
        loadFailedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry rebinds the same answer entity, resetting the voice icon and loading
                // state before loading again.
                bindAnswerItem(view, answer, itemWidth);
            }
        });

        // The voice icon is shown only when the answer has voice.
        voiceImageView.setVisibility(answer.hasVoice() ? View.VISIBLE : View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        loadFailedImage.setVisibility(View.GONE);
        ImageLoader.with(this).load(answer.getImage().getUrl(), itemWidth, successImage, ImageLoader.DEFAULT_OPTIONS, new ImageLoadListener() {
            @Override
            public boolean onLoadFailed(Exception e, String model) {
                loadingLayout.setVisibility(View.GONE);
                loadFailedImage.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, String model) {
                loadingLayout.setVisibility(View.GONE);
                loadFailedImage.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Adds the right-answer label only for choice questions, with the correct letter after the
     * caption and 36dp above it.
     */
    private void addRightAnswer(Context context, LayoutInflater inflater){
        // 非选择题没有正确答案
        if(!timu.isChoice()){
            return;
        }
        View flagItemView = inflater.inflate(R.layout.timu_item_flag_tips, contentLayout, false);
        contentLayout.addView(flagItemView);
        ((LinearLayout.LayoutParams)flagItemView.getLayoutParams()).setMargins(horizontalMargin, DensityUtils.dip2px(context, 36), horizontalMargin, 0);
        lastViewType = 1;
        ImageView titleImageView = (ImageView) flagItemView.findViewById(R.id.flag_image);
        TextView textView = (TextView) flagItemView.findViewById(R.id.flag_text);
        titleImageView.setImageResource(R.drawable.timu_icon_pager_right_answer);
        textView.setText("正确答案  " + timu.getRightAnswerLetter());
    }

    /**
     * The solution section appears only when the analysis image exists and has a non-empty url.
     * Otherwise neither its label nor its image row is added.
     */
    private void addAnalysisProcess(Context context, LayoutInflater inflater){
        if(timu.getAnalysisImage() == null || TextUtils.isEmpty(timu.getAnalysisImage().getUrl())){
            return;
        }
        View flagItemView = inflater.inflate(R.layout.timu_item_flag_tips, contentLayout, false);
        contentLayout.addView(flagItemView);
        ((LinearLayout.LayoutParams)flagItemView.getLayoutParams()).setMargins(horizontalMargin, DensityUtils.dip2px(context, 36), horizontalMargin, 0);
        lastViewType = 1;
        ImageView titleImageView = (ImageView) flagItemView.findViewById(R.id.flag_image);
        TextView textView = (TextView) flagItemView.findViewById(R.id.flag_text);
        titleImageView.setImageResource(R.drawable.timu_icon_pager_jieda_process);
        textView.setText("解答过程");

        View itemView = inflater.inflate(R.layout.timu_item_image, contentLayout, false);
        contentLayout.addView(itemView);
        ((LinearLayout.LayoutParams)itemView.getLayoutParams()).setMargins(horizontalMargin, DensityUtils.dip2px(context, 16), horizontalMargin, 0);
        // The solution image is sized from the analysis image's portrait ratio and the full screen
        // width, like the title image.
        lastViewType = 2;
        bindAnalysisImage(itemView, timu.getAnalysisImage().getUrl(), DensityUtils.getScreenWidth(context), timu.getAnalysisImage().widthDividerHeightOnPortrait());
    }

    private void bindAnalysisImage(View view, String url, int contentItemWidth, float imageWidthDividerHeight){
        // An empty url hides the whole row and starts no load, so no failure view or click
        // listener is set.
        if(TextUtils.isEmpty(url)){
            view.setVisibility(View.GONE);
            return;
        }
        ScaleHeightRoundImageView successImage = (ScaleHeightRoundImageView) view.findViewById(R.id.success_image);
        final View loadingLayout = view.findViewById(R.id.loading_layout);
        final View loadFailedImage = view.findViewById(R.id.load_failed_image);
        successImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> images = new ArrayList<String>();
                images.add(url);
                TimuImagesPreviewActivity.start(getActivity(), images, 0);
            }
        });
        loadFailedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindAnalysisImage(view, url, contentItemWidth, imageWidthDividerHeight);
            }
        });
        loadingLayout.setVisibility(View.VISIBLE);
        loadFailedImage.setVisibility(View.GONE);
        successImage.setWidthDividerHeight(imageWidthDividerHeight);
        // Loads with ANALYSIS_OPTIONS, while the title and answer images use DEFAULT_OPTIONS.
        // Otherwise the loading and failure handling matches the other rows.
        ImageLoader.with(this).load(url, contentItemWidth, successImage, ImageLoader.ANALYSIS_OPTIONS, new ImageLoadListener() {
            @Override
            public boolean onLoadFailed(Exception e, String model) {
                loadingLayout.setVisibility(View.GONE);
                loadFailedImage.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, String model) {
                loadingLayout.setVisibility(View.GONE);
                loadFailedImage.setVisibility(View.GONE);
                return false;
            }
        });
    }
}
