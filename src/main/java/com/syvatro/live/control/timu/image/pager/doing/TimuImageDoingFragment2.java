/*
 * Shows one question page in its answering state, taking the answer data from the hosting
 * TimuTikuAndImageActivity by this page's position. populateViews rebuilds contentLayout as a type
 * label, the remote title image, and, for non-choice questions only, a hint row followed by one
 * row per local answer image with its upload state. For choice questions the A–D buttons edit a
 * comma-joined answer string in the shared answer entity and ask the activity to save it. Rx image
 * events for this position either append a row for a newly uploading image or rebind an existing
 * row. Rows are found by offset from localImageStart. populateViews must have run before clicks or
 * events, since they all read answerEntity.
 */
package com.syvatro.live.control.timu.image.pager.doing;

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
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.LoadingDotsView;
import com.syvatro.live.common.widget.imageview.ScaleHeightRoundImageView;
import com.syvatro.live.control.event.TimuEvents;
import com.syvatro.live.control.live.timu.common.image.doing.ImageAnswerEntity;
import com.syvatro.live.control.others.ImagesPreviewActivity;
import com.syvatro.live.control.others.TimuImagesPreviewActivity;
import com.syvatro.live.control.timu.TimuTikuAndImageActivity;
import com.syvatro.live.control.timu.image.pager.TimuImageBaseFragment;
import com.syvatro.xhwx.comm.util.DensityUtils;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * 题目界面
 */
public class TimuImageDoingFragment2 extends TimuImageBaseFragment {
    /**
     * Child index in contentLayout of the first local image row, so list entry i lives at child
     * localImageStart + i. For a non-choice question the type label, title image and hint come
     * first, giving 3.
     */
    private int localImageStart;
    /**
     * Set in populateViews; option clicks, row listeners and image events all read and change this
     * same object.
     */
    private ImageAnswerEntity answerEntity;
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Hint row, visible only while there are no local images; it stays null for choice questions,
     * which never inflate it.
     */
    private View analysisTipsView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showContent();
        optionA.setOnClickListener(optionClickListener);
        optionB.setOnClickListener(optionClickListener);
        optionC.setOnClickListener(optionClickListener);
        optionD.setOnClickListener(optionClickListener);
        
        // Rows are built only if the activity already reports its data as loaded; otherwise the
        // page is left without rows here.
        TimuTikuAndImageActivity activity = (TimuTikuAndImageActivity) getActivity();
        if (activity != null && activity.isDataLoaded()) {
            populateViews();
        }
    }

    //填充数据
    private void populateViews(){
        // Looked up by this page's position; every edit below mutates whatever object this
        // returns.
        answerEntity = ((TimuTikuAndImageActivity) getActivity()).getTimuImgAnswerEntity(position);
        //选择题
        if (timuEntity.isChoice()) {
            choiceLayout.setVisibility(View.VISIBLE);
            updateOptionStates();
        } else {
            choiceLayout.setVisibility(View.GONE);
        }
        
        statusView.setVisibility(View.GONE);
        
        // Clearing first makes a repeated call rebuild the page instead of appending, and
        // lastItemType starts over at -1.
        contentLayout.removeAllViews();
        lastItemType = -1;
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        addTypeTips(context, inflater);
        addAnalysisAndLocalImages(context,inflater);

        onAnswerChanged();
    }
    
    //题目类型（单选|多选）及题目图片
    private void addTypeTips(Context context, LayoutInflater inflater) {
        TextView textView = (TextView) inflater.inflate(R.layout.timu_item_type_tips, contentLayout, false);
        contentLayout.addView(textView);
        LinearLayout.LayoutParams textLp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        textLp.setMargins(sideMargin, DensityUtils.dp2px(context, 6), sideMargin, DensityUtils.dp2px(context, 8));
        textView.setVisibility(View.VISIBLE);
        // type_id 13 gets the multiple-choice label and green colours; every other value is
        // labelled single choice.
        if (timuEntity.getType_id() != 13) {
            textView.setBackgroundResource(R.drawable.bg_f7f7f8_3dp);
            textView.setTextColor(getResources().getColor(R.color.color_8A8A8A));
            textView.setText("单选题");
        } else {
            textView.setBackgroundResource(R.drawable.bg_f2fcf7_3dp);
            textView.setTextColor(getResources().getColor(R.color.color_00C55D));
            textView.setText("多选题");
        }
        
        //添加题目
        View titleView = inflater.inflate(R.layout.timu_item_image_loading_view, contentLayout, false);
        contentLayout.addView(titleView);
        LinearLayout.LayoutParams imgLp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        imgLp.setMargins(sideMargin, 0, sideMargin, 0);
        
        lastItemType = 2;
        // Requested at full screen width, with the portrait width/height ratio fixing the view's
        // height before the image arrives.
        bindRemoteImage(titleView, timuEntity.getTitleImage().getUrl(), DensityUtils.getScreenWidth(context), timuEntity.getTitleImage().widthDividerHeightOnPortrait());
    }
    
    //解答提示|本地图片
    private void addAnalysisAndLocalImages(Context context,LayoutInflater inflater){
        // Returning here leaves analysisTipsView null and localImageStart unchanged for choice
        // questions.
        if (timuEntity.isChoice()) //选择题没有解答提示和图片
            return;
        
        analysisTipsView = inflater.inflate(R.layout.timu_item_jieda_tips, contentLayout, false);
        contentLayout.addView(analysisTipsView);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) analysisTipsView.getLayoutParams();
        lp.setMargins(0, DensityUtils.dp2px(context, 20), 0, 0);
        lastItemType = 4;
        //显示解答提示
        if (answerEntity != null && !answerEntity.getLocalImages().isEmpty())
            analysisTipsView.setVisibility(View.GONE);
        else
            analysisTipsView.setVisibility(View.VISIBLE);
        
        //本地图片集
        localImageStart = contentLayout.getChildCount(); //第一张本地图片
        for (int i = 0; i < answerEntity.getLocalImages().size(); i++) {
            View itemView = inflater.inflate(R.layout.timu_item_image_local, contentLayout, false);
            contentLayout.addView(itemView);
            LinearLayout.LayoutParams imgLp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            // The first image gets a 20dp gap below the hint and later ones 8dp; the event handler
            // applies the same rule by list index.
            imgLp.setMargins(sideMargin, i == 0 ? DensityUtils.dp2px(context, 20) : DensityUtils.dp2px(context, 8), sideMargin, 0);
            lastItemType = 3;
            bindLocalImage(itemView, i, answerEntity.getLocalImages().get(i));
        }
    }
    
    private void bindRemoteImage(final View itemView, final String imageUrl, final int widthPx, final float ratio){
        final ScaleHeightRoundImageView successImage = (ScaleHeightRoundImageView) itemView.findViewById(R.id.success_image);
        final View loadingLayout = itemView.findViewById(R.id.loading_layout);
        final LottieAnimationView lottieView = (LottieAnimationView)itemView.findViewById(R.id.loading_lottie_view);
        // The loading animation loops until one of the load callbacks below cancels it.
        lottieView.setAnimation("anim/public_loading.json");
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        lottieView.playAnimation();
        final View failedImage = itemView.findViewById(R.id.load_failed_image);
        // Tapping a loaded title opens the preview with this single URL, starting at index 0.
        successImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> arrayList = new ArrayList<String>();
                arrayList.add(imageUrl);
                TimuImagesPreviewActivity.start(getActivity(), arrayList, 0);
            }
        });
        failedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry rebinds the same row, which shows the loading state again and reissues the
                // request.
                bindRemoteImage(itemView, imageUrl, widthPx, ratio);
            }
        });
        loadingLayout.setVisibility(View.VISIBLE);
        failedImage.setVisibility(View.GONE);
        // The ratio is set before loading so the view already has its final height while the image
        // downloads.
        successImage.setRatio(ratio);
        ImageLoader.with(this).loadWithListener(imageUrl, widthPx, successImage, ImageLoader.MODE_TITLE, new ImageLoadListener() {
            @Override
            public boolean onLoadFailed(Exception e, String s) {
                // On failure the spinner is stopped and hidden and the failure image appears,
                // which can be tapped to retry.
                loadingLayout.setVisibility(View.GONE);
                if(lottieView!=null){
                    lottieView.cancelAnimation();
                }
                failedImage.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public boolean onLoadSuccess(Drawable drawable, String s) {
                loadingLayout.setVisibility(View.GONE);
                if(lottieView!=null){
                    lottieView.cancelAnimation();
                }
                failedImage.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * 绑定图片数据
     * @param itemView view
     * @param position position
     * @param localImageItem 本地图片
     */
    private void bindLocalImage(final View itemView, final int position, final ImageAnswerEntity.LocalImageItem localImageItem) {
        final ImageView localImage = (ImageView) itemView.findViewById(R.id.local_image);
        final TextView uploadFailedText = (TextView) itemView.findViewById(R.id.upload_failed_text);
        final LoadingDotsView uploadingDots = (LoadingDotsView) itemView.findViewById(R.id.uploading_dots_view);
        
        ImageView delImage = (ImageView) itemView.findViewById(R.id.delete_image);

        localImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time rather than taken from the bound position,
                // because deleting an earlier image shifts later ones; the preview gets every
                // local path and opens at the clicked one.
                int index = answerEntity.getLocalImages().indexOf(localImageItem);
                ArrayList<String> arrayList = new ArrayList<>();
                for (ImageAnswerEntity.LocalImageItem imageItem : answerEntity.getLocalImages()) {
                    arrayList.add(imageItem.getPath());
                }
                ImagesPreviewActivity.start(getActivity(), arrayList, index, true, null);
            }
        });

        uploadFailedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = answerEntity.getLocalImages().indexOf(localImageItem);
                TimuTikuAndImageActivity activity = (TimuTikuAndImageActivity) getActivity();
                if (activity == null) return;
                // Only marks the item UPLOADING and rebinds this row so the loading dots replace
                // the failure text.
                answerEntity.getLocalImages().get(index).setState(ImageAnswerEntity.UploadState.UPLOADING);
                bindLocalImage(itemView, index, localImageItem);
            }
        });

        delImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = answerEntity.getLocalImages().indexOf(localImageItem);
                TimuTikuAndImageActivity activity = (TimuTikuAndImageActivity) getActivity();
                if (activity == null) return;
                // The list entry and its row are removed together, which keeps child
                // localImageStart + i matched to list entry i for the images that remain.
                answerEntity.getLocalImages().remove(index);
                contentLayout.removeView(itemView);
                // Deleting the last image brings the hint back.
                analysisTipsView.setVisibility(answerEntity.getLocalImages().isEmpty() ? View.VISIBLE : View.GONE);
                onAnswerChanged();
            }
        });
        
        // UPLOADING shows only the dots and FAILED only the retry text; any other state shows and
        // loads the image itself.
        if (localImageItem.getState() == ImageAnswerEntity.UploadState.UPLOADING) {
            localImage.setVisibility(View.GONE);
            uploadFailedText.setVisibility(View.GONE);
            uploadingDots.setVisibility(View.VISIBLE);
        } else if (localImageItem.getState() == ImageAnswerEntity.UploadState.FAILED) {
            localImage.setVisibility(View.GONE);
            uploadFailedText.setVisibility(View.VISIBLE);
            uploadingDots.setVisibility(View.GONE);
        } else {
            localImage.setVisibility(View.VISIBLE);
            uploadFailedText.setVisibility(View.GONE);
            uploadingDots.setVisibility(View.GONE);
            // The local file is loaded at screen width into the image view.
            ImageLoader.with(this).load(localImageItem.getPath(), DensityUtils.getScreenWidth(getContext()), localImage, ImageLoader.MODE_LOCAL);
        }
        
    }

    private void onAnswerChanged() {

    }
    
    private void updateOptionStates() {
        // A letter is selected when it appears anywhere in the stored answer, so "A,C," selects A
        // and C and leaves B and D unselected.
        if (TextUtils.isEmpty(answerEntity.getChoiceAnswer())) {
            optionA.setSelected(false);
            optionB.setSelected(false);
            optionC.setSelected(false);
            optionD.setSelected(false);
        } else {
            optionA.setSelected(answerEntity.getChoiceAnswer().contains("A"));
            optionB.setSelected(answerEntity.getChoiceAnswer().contains("B"));
            optionC.setSelected(answerEntity.getChoiceAnswer().contains("C"));
            optionD.setSelected(answerEntity.getChoiceAnswer().contains("D"));
        }
    }

    //选择题按钮
    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String choice = null;
            // In multiple choice each button toggles its letter: an absent letter is appended with
            // a trailing comma, in click order, so "A,C," plus B becomes "A,C,B,".
            if (timuEntity.isChoiceMultiple()) {
                if (v == optionA) { //A
                    if (TextUtils.isEmpty(answerEntity.getChoiceAnswer()) || !answerEntity.getChoiceAnswer().contains("A"))
                        choice = answerEntity.getChoiceAnswer() + "A,";
                    else {
                        // Removal prefers the "X," form so the separator goes with the letter, and
                        // clicking C on "A,C," gives "A,"; a bare letter with no comma is removed
                        // alone.
                        if (!TextUtils.isEmpty(answerEntity.getChoiceAnswer()) && answerEntity.getChoiceAnswer().contains("A,")) {
                            choice = answerEntity.getChoiceAnswer().replace("A,", "");
                        } else if (!TextUtils.isEmpty(answerEntity.getChoiceAnswer()) && answerEntity.getChoiceAnswer().contains("A")) {
                            choice = answerEntity.getChoiceAnswer().replace("A", "");
                        }
                    }
                } else if (v == optionB) { //B
                    if (TextUtils.isEmpty(answerEntity.getChoiceAnswer()) || !answerEntity.getChoiceAnswer().contains("B"))
                        choice = answerEntity.getChoiceAnswer() + "B,";
                    else {
                        if (!TextUtils.isEmpty(answerEntity.getChoiceAnswer()) && answerEntity.getChoiceAnswer().contains("B,")) {
                            choice = answerEntity.getChoiceAnswer().replace("B,", "");
                        } else if (!TextUtils.isEmpty(answerEntity.getChoiceAnswer()) && answerEntity.getChoiceAnswer().contains("B")) {
                            choice = answerEntity.getChoiceAnswer().replace("B", "");
                        }
                    }
                } else if (v == optionC) { //C
                    if (TextUtils.isEmpty(answerEntity.getChoiceAnswer()) || !answerEntity.getChoiceAnswer().contains("C"))
                        choice = answerEntity.getChoiceAnswer() + "C,";
                    else {
                        if (!TextUtils.isEmpty(answerEntity.getChoiceAnswer()) && answerEntity.getChoiceAnswer().contains("C,")) {
                            choice = answerEntity.getChoiceAnswer().replace("C,", "");
                        } else if (!TextUtils.isEmpty(answerEntity.getChoiceAnswer()) && answerEntity.getChoiceAnswer().contains("C")) {
                            choice = answerEntity.getChoiceAnswer().replace("C", "");
                        }
                    }
                } else { //D
                    if (TextUtils.isEmpty(answerEntity.getChoiceAnswer()) || !answerEntity.getChoiceAnswer().contains("D"))
                        choice = answerEntity.getChoiceAnswer() + "D,";
                    else {
                        if (!TextUtils.isEmpty(answerEntity.getChoiceAnswer()) && answerEntity.getChoiceAnswer().contains("D,")) {
                            choice = answerEntity.getChoiceAnswer().replace("D,", "");
                        } else if (!TextUtils.isEmpty(answerEntity.getChoiceAnswer()) && answerEntity.getChoiceAnswer().contains("D")) {
                            choice = answerEntity.getChoiceAnswer().replace("D", "");
                        }
                    }
                }
            } else {
                // In single choice a click replaces the whole answer with that one letter.
                if (v == optionA)
                    choice = "A";
                else if (v == optionB)
                    choice = "B";
                else if (v == optionC)
                    choice = "C";
                else
                    choice = "D";
                // Clicking the letter that is already chosen clears the answer to null.
                if (!TextUtils.isEmpty(answerEntity.getChoiceAnswer()) && answerEntity.getChoiceAnswer().equals(choice))
                    choice = null;
            }
            // The new answer is stored, the buttons are redrawn from it, and the activity is told
            // to save the choice for this position.
            answerEntity.setChoiceAnswer(choice);
            updateOptionStates();
            TimuTikuAndImageActivity activity = (TimuTikuAndImageActivity) getActivity();
            activity.updateChoiceAnswerPreferences(position);
        }
    };

    @Override
    protected void registerRxEvents() {
        super.registerRxEvents();
        subscribeRxEvent(TimuEvents.ImageItemEvent.class, new Action1() {
            @Override
            public void call(Object o) {
                handleImageItemEvent((TimuEvents.ImageItemEvent) o);
            }

            public void handleImageItemEvent(TimuEvents.ImageItemEvent event) {
                // Events for other pages, for a detached fragment and for choice questions are all
                // ignored.
                if (event.getPosition() != position)
                    return;
                if (getActivity() == null || isDetached()) return;
                if (timuEntity == null || timuEntity.isChoice())
                    return;
                if (event.getImageItem().getState() == ImageAnswerEntity.UploadState.UPLOADING) { //添加上传图片
                    if (answerEntity == null || answerEntity.getLocalImages().isEmpty())
                        return;
                    // This local position shadows the field and is the image's index in the answer
                    // list; the item must already be in that list.
                    int position = answerEntity.getLocalImages().indexOf(event.getImageItem());
                    if (position < 0)
                        return;
                    if (analysisTipsView != null)
                        analysisTipsView.setVisibility(View.GONE);
                    // The new row is appended at the end of contentLayout, after every existing
                    // image row.
                    View itemView = LayoutInflater.from(getContext()).inflate(R.layout.timu_item_image_local, contentLayout, false);
                    contentLayout.addView(itemView);
                    LinearLayout.LayoutParams imgLp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                    imgLp.setMargins(sideMargin, position == 0 ? DensityUtils.dp2px(getContext(), 20) : DensityUtils.dp2px(getContext(), 8), sideMargin, 0);
                    lastItemType = 3;
                    bindLocalImage(itemView, position, answerEntity.getLocalImages().get(position));
                    onAnswerChanged();
                    //滚动到底部
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 600);
                } else {
                    //更新一张图片
                    int position = answerEntity.getLocalImages().indexOf(event.getImageItem());
                    if (position < 0)
                        return;
                    // The bounds check skips the rebind when the computed child index is past the
                    // rows present.
                    if (localImageStart + position < contentLayout.getChildCount()) {
                        View itemView = contentLayout.getChildAt(localImageStart + position);
                        bindLocalImage(itemView, position, answerEntity.getLocalImages().get(position));
                    }
                }
            }
        });
    }
}
