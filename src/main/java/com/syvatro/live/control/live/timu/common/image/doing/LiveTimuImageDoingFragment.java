/*
 * Answering mode for one image question. Once the parent reports that its data is loaded and holds
 * an answer item for this position, it adds a question-type label and the question image to the
 * scroll content, then starts the scroll hint. Taps on choices A–D rewrite the answer item
 * obtained from the parent and refresh the selected states. Each tap is then reported to the
 * parent through updateAnswerText. Multiple-choice questions keep a comma-separated letter list;
 * single-choice questions keep one letter or null.
 */
package com.syvatro.live.control.live.timu.common.image.doing;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.imageview.LoadingImageLayout;
import com.syvatro.live.control.live.timu.common.LiveTimuParentCallback;
import com.syvatro.live.control.live.timu.common.image.LiveTimuImageBaseFragment;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public class LiveTimuImageDoingFragment extends LiveTimuImageBaseFragment {

    /**
     * Set in setupAnswerView from parent.getImageAnswer(position); the click handler writes the
     * chosen letters into it.
     */
    private AnswerSheetItem currentAnswer;

    /**
     * Any clicked view that is not A, B or C is treated as choice D.
     */
    private View.OnClickListener choiceClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            String answer = "";
            // For multiple choice, a new letter is appended with a trailing comma, and a letter
            // that is already present is removed with replace. Example: empty → tap A → "A," → tap
            // C → "A,C,".
            if (timu.isChoiceMultiple()) {
                if (v == choiceATextView) {
                    if (!TextUtils.isEmpty(currentAnswer.getAnswer()) && currentAnswer.getAnswer().contains("A")) {
                        currentAnswer.setAnswer(currentAnswer.getAnswer().replace("A", ""));
                    } else if (!TextUtils.isEmpty(currentAnswer.getAnswer())
                        && currentAnswer.getAnswer().contains("A,")) {
                        currentAnswer.setAnswer(currentAnswer.getAnswer().replace("A,", ""));
                    } else {
                        currentAnswer.setAnswer(currentAnswer.getAnswer() + "A,");
                    }
                } else if (v == choiceBTextView) {
                    if (!TextUtils.isEmpty(currentAnswer.getAnswer()) && currentAnswer.getAnswer().contains("B")) {
                        currentAnswer.setAnswer(currentAnswer.getAnswer().replace("B", ""));
                    } else if (!TextUtils.isEmpty(currentAnswer.getAnswer())
                        && currentAnswer.getAnswer().contains("B,")) {
                        currentAnswer.setAnswer(currentAnswer.getAnswer().replace("B,", ""));
                    } else {
                        currentAnswer.setAnswer(currentAnswer.getAnswer() + "B,");
                    }
                } else if (v == choiceCTextView) {
                    if (!TextUtils.isEmpty(currentAnswer.getAnswer()) && currentAnswer.getAnswer().contains("C")) {
                        currentAnswer.setAnswer(currentAnswer.getAnswer().replace("C", ""));
                    } else if (!TextUtils.isEmpty(currentAnswer.getAnswer())
                        && currentAnswer.getAnswer().contains("C,")) {
                        currentAnswer.setAnswer(currentAnswer.getAnswer().replace("C,", ""));
                    } else {
                        currentAnswer.setAnswer(currentAnswer.getAnswer() + "C,");
                    }
                } else {
                    if (!TextUtils.isEmpty(currentAnswer.getAnswer()) && currentAnswer.getAnswer().contains("D")) {
                        currentAnswer.setAnswer(currentAnswer.getAnswer().replace("D", ""));
                    } else if (!TextUtils.isEmpty(currentAnswer.getAnswer())
                        && currentAnswer.getAnswer().contains("D,")) {
                        currentAnswer.setAnswer(currentAnswer.getAnswer().replace("D,", ""));
                    } else {
                        currentAnswer.setAnswer(currentAnswer.getAnswer() + "D,");
                    }
                }
            } else {
                // For single choice, the tapped letter replaces any earlier answer. Tapping the
                // letter already chosen clears it: with "B" stored, tapping B stores null and
                // tapping C stores "C".
                if (v == choiceATextView) {
                    answer = "A";
                } else if (v == choiceBTextView) {
                    answer = "B";
                } else if (v == choiceCTextView) {
                    answer = "C";
                } else {
                    answer = "D";
                }
                // Without an answer item there is nothing to record, so the tap ends before the
                // refresh and the parent notification.
                if (currentAnswer == null) {
                    return;
                }
                if (!TextUtils.isEmpty(currentAnswer.getAnswer()) && currentAnswer.getAnswer().equals(answer)) {
                    answer = null;
                }
                currentAnswer.setAnswer(answer);
            }

            // Selection states are refreshed from the stored string before the parent is told
            // about the change.
            updateChoiceStates();

            LiveTimuParentCallback parent = ((LiveTimuParentCallback) getParentFragment());
            // Reports the change for this position to the parent, with an empty string as the
            // text.
            parent.updateAnswerText(position, "");

        }
    };

    /**
     * Content order is the type label first, then the question image, each inset by
     * horizontalMargin on both sides.
     */
    private void addChoiceViews(Context context, LayoutInflater inflater) {
        // 题目类型
        TextView typeTipsTextView =
            (TextView) inflater.inflate(R.layout.timu_item_type_tips, scrollContentLayout, false);
        scrollContentLayout.addView(typeTipsTextView);
        LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams) typeTipsTextView.getLayoutParams();
        laParams.setMargins(horizontalMargin, DisplayUtils.dp2px(context, 6), horizontalMargin,
            DisplayUtils.dp2px(context, 8));
        typeTipsTextView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(typeTipsTextView, View.VISIBLE);
        // A type_id of 13 gets the green multiple-choice label; any other value gets the grey
        // single-choice label. The click handling uses isChoiceMultiple instead, so the two
        // decisions are separate.
        if (timu.getType_id() != 13) {
            typeTipsTextView.setBackgroundResource(R.drawable.bg_f7f7f8_3dp);
            typeTipsTextView.setTextColor(getResources().getColor(R.color.color_8A8A8A));
            typeTipsTextView.setText("单选题");
        } else {
            typeTipsTextView.setBackgroundResource(R.drawable.bg_f2fcf7_3dp);
            typeTipsTextView.setTextColor(getResources().getColor(R.color.color_00C55D));
            typeTipsTextView.setText("多选题");
        }

        // 题目图片
        LoadingImageLayout imageLayout =
            (LoadingImageLayout) (inflater.inflate(R.layout.live_timu_item_image, scrollContentLayout, false));
        scrollContentLayout.addView(imageLayout);
        LinearLayout.LayoutParams lParams =
            (LinearLayout.LayoutParams) imageLayout.getLayoutParams();
        // The margins are set on the params after addView; they take effect at the first layout
        // pass.
        lParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);

        // Marks the image as loading before the request starts.
        this.imageState = 2;
        // Sizes the image view from the question image's landscape width-to-height ratio.
        imageLayout.getImageView().setHeightRatio(timu.getTitleImage().widthDividerHeightOnLandscape());
        // The image is requested at the full screen width.
        imageLayout.loadImage(ImageLoader.withFragment(this), timu.getTitleImage().getUrl(),
            DisplayUtils.getScreenWidth(context));
    }

    /**
     * currentAnswer must be assigned before updateChoiceStates, which reads it. The content is
     * cleared and imageState reset before rebuilding, so a repeated call does not stack a second
     * label and image.
     */
    private void setupAnswerView() {
        LiveTimuParentCallback parent = ((LiveTimuParentCallback) getParentFragment());
        currentAnswer = parent.getImageAnswer(position);

        choiceLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(choiceLayout, View.VISIBLE);
        updateChoiceStates();

        scrollContentLayout.removeAllViews();
        this.imageState = -1;

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        addChoiceViews(context, inflater);

    }

    /**
     * Each choice is selected when its letter appears in the stored string, which covers both "B"
     * and "A,C,". Example: "A,C," selects A and C. An empty or null answer clears all four.
     */
    private void updateChoiceStates() {
        if (TextUtils.isEmpty(currentAnswer.getAnswer())) {
            choiceATextView.setSelected(false);
            choiceBTextView.setSelected(false);
            choiceCTextView.setSelected(false);
            choiceDTextView.setSelected(false);
        } else {
            choiceATextView.setSelected(currentAnswer.getAnswer().contains("A"));
            choiceBTextView.setSelected(currentAnswer.getAnswer().contains("B"));
            choiceCTextView.setSelected(currentAnswer.getAnswer().contains("C"));
            choiceDTextView.setSelected(currentAnswer.getAnswer().contains("D"));
        }
    }


    /**
     * The choice views were bound in the base onCreateView, so the listeners can be attached here.
     * Content is built only when the parent has loaded its data and has an answer item for this
     * position.
     */
    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        choiceATextView.setOnClickListener(choiceClickListener);
        choiceBTextView.setOnClickListener(choiceClickListener);
        choiceCTextView.setOnClickListener(choiceClickListener);
        choiceDTextView.setOnClickListener(choiceClickListener);

        LiveTimuParentCallback parent = ((LiveTimuParentCallback) getParentFragment());
        if (getActivity() != null && parent != null && parent.isDataLoaded()) {
            AnswerSheetItem sheetItem = parent.getImageAnswer(position);
            if (sheetItem != null) {
                setupAnswerView();
                // Called after the content is added, so the delayed height check measures the
                // question label and image.
                initScrollShadow();
            }
        }
    }

}
