/*
 * Builds one page of the question pager: a single- or multiple-choice tag, the question image,
 * and, for non-choice questions, a prompt plus one row per uploaded answer image. The answer being
 * edited is an AnswerSheetItem fetched from the pager activity for this page's position. Choice
 * taps rewrite its answer string, re-mark the buttons and ask the activity to store the answer.
 * Upload rows show the item's status and offer preview, retry or delete, each reported back to the
 * activity. PositionedItem events for this position either append a row for a new upload or rebind
 * an existing row once its status changes.
 */
package com.syvatro.live.control.timu.image.pager.doing;

import android.animation.ValueAnimator;
import android.app.Activity;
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
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.LoadingDotsView;
import com.syvatro.live.common.widget.imageview.ScaleHeightRoundImageView;
import com.syvatro.live.control.live.timu.common.image.doing.AnswerSheetItem;
import com.syvatro.live.control.others.ImagesPreviewActivity;
import com.syvatro.live.control.others.TimuImagesPreviewActivity;
import com.syvatro.live.control.timu.image.pager.TimuImageBaseFragment;
import com.syvatro.live.control.timu.image.pager.TimuImagePagerActivity;
import com.syvatro.live.holder.PositionedItem;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import rx.functions.Action1;

import java.util.ArrayList;

/**
 * @Notes 题目作答中页
 */
public class TimuImageDoingFragment extends TimuImageBaseFragment {
    /**
     * Reset to -1 on every rebuild, then set to 2 after the question image, 4 after the prompt
     * view and 3 after each upload row.
     */
    private int sectionIndex = -1;

    /**
     * Set in refreshViews from the activity for this position. The choice listener, upload row
     * listeners and event callback all read or change it, so it has to be set before any of them
     * can fire.
     */
    private AnswerSheetItem answerEntity;

    private View jiedaTipsView;
    /**
     * Child index in scrollContentLayout of the first upload row. Upload i sits at child
     * localImagesStartIndex + i. With the tag, the image holder and the prompt added first this is
     * 3, so upload 1 is child 4.
     */
    private int localImagesStartIndex;

    private ArrayList<String> imagePaths = new ArrayList<>();

    /**
     * Handles taps on the four choice buttons. For multiple choice the answer is a string of
     * letters each followed by a comma, and a tap toggles its letter. For single choice a tap sets
     * that letter, or clears the answer if it was already chosen.
     */
    private View.OnClickListener answerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The comma form is tried first so that removing "A," from "A,C," leaves "C,". The
            // bare-letter branch covers an answer stored without the comma, such as "A".
            if (timuEntity.isChoiceMultiple()) {
                if (v == choiceATextView) {
                    if (!TextUtils.isEmpty(answerEntity.getAnswer()) && answerEntity.getAnswer().contains("A,")) {
                        answerEntity.setAnswer(answerEntity.getAnswer().replace("A,", ""));
                    } else if (!TextUtils.isEmpty(answerEntity.getAnswer()) && answerEntity.getAnswer().contains("A")) {
                        answerEntity.setAnswer(answerEntity.getAnswer().replace("A", ""));
                    } else {
                        // Not yet chosen: appended at the end, so tapping B on "A,C," gives
                        // "A,C,B,".
                        answerEntity.setAnswer(answerEntity.getAnswer() + "A,");
                    }
                } else if (v == choiceBTextView) {
                    if (!TextUtils.isEmpty(answerEntity.getAnswer()) && answerEntity.getAnswer().contains("B,")) {
                        answerEntity.setAnswer(answerEntity.getAnswer().replace("B,", ""));
                    } else if (!TextUtils.isEmpty(answerEntity.getAnswer()) && answerEntity.getAnswer().contains("B")) {
                        answerEntity.setAnswer(answerEntity.getAnswer().replace("B", ""));
                    } else {
                        answerEntity.setAnswer(answerEntity.getAnswer() + "B,");
                    }
                } else if (v == choiceCTextView) {
                    if (!TextUtils.isEmpty(answerEntity.getAnswer()) && answerEntity.getAnswer().contains("C,")) {
                        answerEntity.setAnswer(answerEntity.getAnswer().replace("C,", ""));
                    } else if (!TextUtils.isEmpty(answerEntity.getAnswer()) && answerEntity.getAnswer().contains("C")) {
                        answerEntity.setAnswer(answerEntity.getAnswer().replace("C", ""));
                    } else {
                        answerEntity.setAnswer(answerEntity.getAnswer() + "C,");
                    }
                } else {
                    if (!TextUtils.isEmpty(answerEntity.getAnswer()) && answerEntity.getAnswer().contains("D,")) {
                        answerEntity.setAnswer(answerEntity.getAnswer().replace("D,", ""));
                    } else if (!TextUtils.isEmpty(answerEntity.getAnswer()) && answerEntity.getAnswer().contains("D")) {
                        answerEntity.setAnswer(answerEntity.getAnswer().replace("D", ""));
                    } else {
                        answerEntity.setAnswer(answerEntity.getAnswer() + "D,");
                    }
                }
            } else {
                String choice;
                if (v == choiceATextView) {
                    choice = "A";
                } else if (v == choiceBTextView) {
                    choice = "B";
                } else if (v == choiceCTextView) {
                    choice = "C";
                } else {
                    choice = "D";
                }
                // Tapping the letter already chosen stores null, which deselects every button.
                if (!TextUtils.isEmpty(answerEntity.getAnswer()) && answerEntity.getAnswer().equals(choice)) {
                    choice = null;
                }
                answerEntity.setAnswer(choice);
            }
            // Re-marks the buttons from the new answer, then lets the activity store it for this
            // page's position.
            updateChoiceSelection();
            TimuImagePagerActivity activity = (TimuImagePagerActivity) getActivity();
            activity.updateChoiceAnswerPreferences(position);
        }
    };

    /**
     * Rebuilds the whole page. answerEntity is fetched first because updateChoiceSelection and
     * addAnswerViews both read it.
     */
    private void refreshViews() {
        answerEntity = ((TimuImagePagerActivity) getActivity()).getTimuAnswerEntity(position);
        if (timuEntity.isChoice()) {
            choiceLayout.setVisibility(View.VISIBLE);
            updateChoiceSelection();
        } else {
            choiceLayout.setVisibility(View.GONE);
        }

        hintView.setVisibility(View.GONE);

        // Clearing the layout first means the child counts used for localImagesStartIndex start at
        // zero.
        scrollContentLayout.removeAllViews();
        sectionIndex = -1;
        Context context = getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        addTitleViews(context, layoutInflater);
        addAnswerViews(context, layoutInflater);
        refreshAnswerState();
    }

    private void addTitleViews(Context context, LayoutInflater layoutInflater) {
        TextView textView = (TextView) layoutInflater.inflate(R.layout.timu_item_type_tips, scrollContentLayout, false);
        scrollContentLayout.addView(textView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // The top and bottom margins are 6 and 8 dp, converted to pixels for this screen.
        layoutParams.setMargins(horizontalPadding, DisplayUtils.dp2px(context, 6.0F), horizontalPadding, DisplayUtils.dp2px(context, 8.0F));
        textView.setVisibility(View.VISIBLE);
        // 13 为多选题
        if (timuEntity.getType_id() != 13) {
            textView.setBackgroundResource(R.drawable.bg_f7f7f8_3dp);
            textView.setTextColor(getResources().getColor(R.color.color_8A8A8A));
            textView.setText("单选题");
        } else {
            textView.setBackgroundResource(R.drawable.bg_f2fcf7_3dp);
            textView.setTextColor(getResources().getColor(R.color.color_00C55D));
            textView.setText("多选题");
        }

        //loadingView
        View loadingView = layoutInflater.inflate(R.layout.timu_item_image_loading_view, scrollContentLayout, false);
        scrollContentLayout.addView(loadingView);
        layoutParams = (LinearLayout.LayoutParams) loadingView.getLayoutParams();
        layoutParams.setMargins(horizontalPadding, 0, horizontalPadding, 0);
        sectionIndex = 2;
        String url = timuEntity.getTitleImage().getUrl();
        // The width-to-height ratio is handed to the image view, which sets its height from it
        // before the bitmap arrives.
        float widthDividerHeight = timuEntity.getTitleImage().widthDividerHeightOnPortrait();
        bindTitleImageView(loadingView, url, DisplayUtils.getScreenWidth(context), widthDividerHeight);
    }

    /**
     * Returns at once for choice questions, so jiedaTipsView is never inflated for them and stays
     * null unless set earlier.
     */
    private void addAnswerViews(Context context, LayoutInflater layoutInflater) {
        if (timuEntity.isChoice())
            return;
        jiedaTipsView = layoutInflater.inflate(R.layout.timu_item_jieda_tips, scrollContentLayout, false);
        scrollContentLayout.addView(jiedaTipsView);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) jiedaTipsView.getLayoutParams();
        layoutParams.setMargins(0, DisplayUtils.dp2px(context, 20.0F), 0, 0);
        sectionIndex = 4;

        // The prompt shows only while there are no uploads. Deleting the last row or adding a new
        // upload toggles it again elsewhere.
        if (answerEntity == null || answerEntity.getUploads().isEmpty()) {
            jiedaTipsView.setVisibility(View.VISIBLE);
        } else {
            jiedaTipsView.setVisibility(View.GONE);
        }
        // Read after the prompt view is added, so it points at the slot the first upload row takes
        // next.
        localImagesStartIndex = scrollContentLayout.getChildCount();
        for (int i = 0; i < answerEntity.getUploads().size(); i++) {
            final View imageItemView = layoutInflater.inflate(R.layout.timu_item_image_local, scrollContentLayout, false);
            scrollContentLayout.addView(imageItemView);
            layoutParams = (LinearLayout.LayoutParams) imageItemView.getLayoutParams();
            // The first row gets 20 dp of space above it and later rows get 8 dp.
            layoutParams.setMargins(horizontalPadding, i == 0 ? DisplayUtils.dp2px(context, 20.0F) : DisplayUtils.dp2px(context, 8.0F), horizontalPadding, 0);
            sectionIndex = 3;
            final AnswerSheetItem.UploadItem item = answerEntity.getUploads().get(i);
            bindLocalImageView(imageItemView, i, item);
        }
    }

    /**
     * Shows one upload row according to the item's status and sets its preview, retry and delete
     * listeners. Each listener finds the item's current place with indexOf at tap time rather than
     * using index, because deleting an earlier row shifts the positions.
     */
    private void bindLocalImageView(final View itemView, final int index, final AnswerSheetItem.UploadItem item) {
        ImageView localImage = itemView.findViewById(R.id.local_image);
        TextView uploadFailedText = itemView.findViewById(R.id.upload_failed_text);
        LoadingDotsView loadingDotsView = itemView.findViewById(R.id.uploading_dots_view);
        ImageView deleteImage = itemView.findViewById(R.id.delete_image);
        localImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = answerEntity.getUploads().indexOf(item);
                ArrayList<String> imagePaths = new ArrayList<>();
                for (AnswerSheetItem.UploadItem uploadItem : answerEntity.getUploads()) {
                    imagePaths.add(uploadItem.getLocalPath());
                }
                // Opens the preview of every upload's local path, starting at the tapped one.
                ImagesPreviewActivity.start(getActivity(), imagePaths, index, true, null);
            }
        });
        uploadFailedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = answerEntity.getUploads().indexOf(item);
                TimuImagePagerActivity activity = (TimuImagePagerActivity) getActivity();
                if (activity == null) {
                    return;
                }
                // Marks the item as uploading and rebinds the same row so the dots show at once,
                // then asks the activity to upload the file again.
                answerEntity.getUploads().get(index).setStatus(AnswerSheetItem.UploadStatus.UPLOADING);
                bindLocalImageView(itemView, index, item);
                activity.reUploadImage(position, item.getLocalPath());
            }
        });
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = answerEntity.getUploads().indexOf(item);
                TimuImagePagerActivity activity = (TimuImagePagerActivity) getActivity();
                if (activity == null) {
                    return;
                }
                // The list entry and its view are removed together, which keeps row i at child
                // localImagesStartIndex + i for later rebinds.
                answerEntity.getUploads().remove(index);
                scrollContentLayout.removeView(itemView);
                jiedaTipsView.setVisibility(answerEntity.getUploads().isEmpty() ? View.VISIBLE : View.GONE);
                refreshAnswerState();
                activity.deleteImage(position, item.getLocalPath());
            }
        });

        // Each status shows exactly one of three views: dots while uploading, the failure text on
        // failure, otherwise the image.
        if (item.getStatus() == AnswerSheetItem.UploadStatus.UPLOADING) {
            localImage.setVisibility(View.GONE);
            uploadFailedText.setVisibility(View.GONE);
            loadingDotsView.setVisibility(View.VISIBLE);
        } else if (item.getStatus() == AnswerSheetItem.UploadStatus.FAILED) {
            localImage.setVisibility(View.GONE);
            uploadFailedText.setVisibility(View.VISIBLE);
            loadingDotsView.setVisibility(View.GONE);
        } else {//上传成功
            localImage.setVisibility(View.VISIBLE);
            uploadFailedText.setVisibility(View.GONE);
            loadingDotsView.setVisibility(View.GONE);
            // The image is loaded from the local file path, scaled to the screen width.
            ImageLoader.withFragment(this)
                    .displayUrlResized(item.getLocalPath(), DisplayUtils.getScreenWidth(getContext()), localImage, ImageLoader.transparentOptions);
        }
    }

    /**
     * Shows the loading layout with a looping animation while the question image loads. The load
     * callback hides the loading layout and stops the animation, and on failure it shows the
     * failed image. Tapping the failed image calls this method again on the same views, which
     * restarts the whole sequence.
     */
    private void bindTitleImageView(final View loadingView, final String url, final int width, final float widthDividerHeight) {
        final ScaleHeightRoundImageView imageView = loadingView.findViewById(R.id.success_image);
        final View loadingLayout = loadingView.findViewById(R.id.loading_layout);
        final LottieAnimationView lottieView = loadingView.findViewById(R.id.loading_lottie_view);
        lottieView.setAnimation("anim/public_loading.json");
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        lottieView.playAnimation();
        final View failedImage = loadingView.findViewById(R.id.load_failed_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = new ArrayList<>();
                list.add(url);
                // Previews the question image alone, starting at position 0.
                TimuImagesPreviewActivity.start(getActivity(), list, 0);
            }
        });
        failedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindTitleImageView(loadingView, url, width, widthDividerHeight);
            }
        });

        loadingLayout.setVisibility(View.VISIBLE);
        failedImage.setVisibility(View.GONE);
        imageView.setHeightRatio(widthDividerHeight);
        ImageLoader.withFragment(TimuImageDoingFragment.this)
                .displayUrlResizedWithCallback(url, width, imageView, ImageLoader.loadingOptions, new ImageLoadListener() {
                    @Override
                    public boolean onLoadFailed(Exception e, String model) {
                        loadingLayout.setVisibility(View.GONE);
                        if (lottieView != null) {
                            lottieView.cancelAnimation();
                        }
                        failedImage.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, String model) {
                        loadingLayout.setVisibility(View.GONE);
                        if (lottieView != null) {
                            lottieView.cancelAnimation();
                        }
                        failedImage.setVisibility(View.GONE);
                        return false;
                    }
                });

    }

    /**
     * Each button is selected when its letter appears anywhere in the answer, so "A,C," selects A
     * and C. An empty or null answer clears all four.
     */
    private void updateChoiceSelection() {
        if (TextUtils.isEmpty(answerEntity.getAnswer())) {
            choiceATextView.setSelected(false);
            choiceBTextView.setSelected(false);
            choiceCTextView.setSelected(false);
            choiceDTextView.setSelected(false);
        } else {
            choiceATextView.setSelected(answerEntity.getAnswer().contains("A"));
            choiceBTextView.setSelected(answerEntity.getAnswer().contains("B"));
            choiceCTextView.setSelected(answerEntity.getAnswer().contains("C"));
            choiceDTextView.setSelected(answerEntity.getAnswer().contains("D"));
        }
    }

    private void refreshAnswerState() {
    }

    /**
     * Handles upload events only for this page's position, and only for a non-choice question on a
     * fragment still attached to an activity.
     */
    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        subscribeEvent(PositionedItem.class, new Action1<PositionedItem>() {
            @Override
            public void call(PositionedItem item) {
                if (item.getPosition() != position) {
                    return;
                }
                Activity activity = getActivity();
                if (activity == null || isDetached() || timuEntity == null || timuEntity.isChoice()) {
                    return;
                }
                // An uploading status marks a new upload. Its row is added at the end of the
                // layout, using the item's index in the list for the top margin.
                if (item.getUploadItem().getStatus() == AnswerSheetItem.UploadStatus.UPLOADING) {
                    if (timuEntity == null || answerEntity.getUploads().isEmpty())
                        return;
                    // Events whose item is not in this answer's upload list are dropped.
                    final int index = answerEntity.getUploads().indexOf(item.getUploadItem());
                    if (index < 0) {
                        return;
                    }
                    if (jiedaTipsView != null) {
                        jiedaTipsView.setVisibility(View.GONE);
                    }
                    final View newView = LayoutInflater.from(getContext()).inflate(R.layout.timu_item_image_local, scrollContentLayout, false);
                    scrollContentLayout.addView(newView);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) newView.getLayoutParams();
                    layoutParams.setMargins(horizontalPadding, DisplayUtils.dp2px(getContext(), index == 0 ? 20.0F : 8.0F), horizontalPadding, 0);
                    sectionIndex = 3;
                    bindLocalImageView(newView, index, answerEntity.getUploads().get(index));

                    refreshAnswerState();
                    // Scrolls to the bottom 600 ms later so the appended row comes into view.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    }, 600);
                } else {
                    // Any other status updates a row already shown: it is found at
                    // localImagesStartIndex + index and rebound.
                    final int index = answerEntity.getUploads().indexOf(item.getUploadItem());
                    if (index < 0) {
                        return;
                    }
                    // Rebinds only if that child exists, for example child 4 when the start is 3
                    // and the index is 1.
                    if (localImagesStartIndex + index < scrollContentLayout.getChildCount()) {
                        View itemView = scrollContentLayout.getChildAt(localImagesStartIndex + index);
                        bindLocalImageView(itemView, index, answerEntity.getUploads().get(index));
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up before the listeners are set on them. The page is built here only if
        // the activity reports its data loaded.
        findViews();
        choiceATextView.setOnClickListener(answerClickListener);
        choiceBTextView.setOnClickListener(answerClickListener);
        choiceCTextView.setOnClickListener(answerClickListener);
        choiceDTextView.setOnClickListener(answerClickListener);
        TimuImagePagerActivity activity = (TimuImagePagerActivity) getActivity();
        if (activity != null && activity.isDataLoaded()) {
            refreshViews();
        }
    }
}
