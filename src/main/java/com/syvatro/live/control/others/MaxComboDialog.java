/*
 * Shows the popup after a round of answers: when not lost it picks a title image, an illustration
 * and, for 20 to 99, a two-digit number from comboCount; when lost it shows the loss images and
 * text. onCreate calls initViews, which binds the views and posts playEntryAnimation on popImage
 * 250 ms later. Tapping the root container dismisses the dialog, and onDismiss removes the pending
 * runnable, cancels the animator set and then calls dismissListener if one is set.
 */
package com.syvatro.live.control.others;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.widget.dialog.AbsEyeProtectionDialog;
import com.evdeto.wx.R;

/**
 * Description:连对了几题
 */
public class MaxComboDialog extends AbsEyeProtectionDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Indexed by comboCount - 2, so index 0 is for 2 in a row and index 17 is for 19; the last
     * entry, index 18, is used for 20 and above because playEntryAnimation clamps the index to the
     * end of this table.
     */
    private int[] titleResIds = {
            R.drawable.correct_popup_title_2,
            R.drawable.correct_popup_title_3,
            R.drawable.correct_popup_title_4,
            R.drawable.correct_popup_title_5,
            R.drawable.correct_popup_title_6,
            R.drawable.correct_popup_title_7,
            R.drawable.correct_popup_title_8,
            R.drawable.correct_popup_title_9,
            R.drawable.correct_popup_title_10,
            R.drawable.correct_popup_title_11,
            R.drawable.correct_popup_title_12,
            R.drawable.correct_popup_title_13,
            R.drawable.correct_popup_title_14,
            R.drawable.correct_popup_title_15,
            R.drawable.correct_popup_title_16,
            R.drawable.correct_popup_title_17,
            R.drawable.correct_popup_title_18,
            R.drawable.correct_popup_title_19,
            R.drawable.correct_popup_title_king};
    /**
     * Indexed by a single decimal digit 0–9, used for the tens and units images in the 20–99
     * range.
     */
    private int[] numberResIds = {
            R.drawable.correct_label_number0,
            R.drawable.correct_label_number1,
            R.drawable.correct_label_number2,
            R.drawable.correct_label_number3,
            R.drawable.correct_label_number4,
            R.drawable.correct_label_number5,
            R.drawable.correct_label_number6,
            R.drawable.correct_label_number7,
            R.drawable.correct_label_number8,
            R.drawable.correct_label_number9};

    private int comboCount; //连对次数
    private ComboDismissListener dismissListener;
    private boolean lost; //是否丢失
    private ImageView lightImage;
    private ImageView popImage;
    private ImageView titleImage;
    private View labelParent;
    private TextView accuracyText;

    //国王模式
    private View kingTipView;
    private ImageView unitsImage;
    private ImageView tensImage;
    /**
     * Index into titleResIds worked out in playEntryAnimation from comboCount.
     */
    private int level;

    /**
     * Kept in a field so onDismiss can remove it if the dialog closes within the 250 ms delay, so
     * the entry animation never starts on a dismissed dialog.
     */
    private Runnable delayedShowRunnable;
    private AnimatorSet animatorSet; //入场动画

    /**
     * The dialog registers itself as its own dismiss listener, so the cleanup in onDismiss runs on
     * every dismissal.
     */
    public MaxComboDialog(Context context, int comboCount, boolean lost) {
        super(context, R.style.comm_dialog);
        this.comboCount = comboCount;
        this.lost = lost;
        setOnDismissListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_max_combo);
        setContentWidth(-1);
        initViews();
    }

    private void initViews() {
        View container = findViewById(R.id.root_layout); //背景容器
        lightImage = findViewById(R.id.iv_combo_light);
        popImage = findViewById(R.id.iv_combo_pop);
        titleImage = findViewById(R.id.iv_label);
        kingTipView = findViewById(R.id.ll_king_number_tip); //国王模式文案容器
        labelParent = findViewById(R.id.fl_label_parent); //文案容器
        unitsImage = findViewById(R.id.iv_number_units); //个位数
        tensImage = findViewById(R.id.iv_number_tens); //十位数
        // The cast assumes the label container's parent gives it MarginLayoutParams; the negative
        // 30dp top margin shifts the container upward by that amount.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) labelParent.getLayoutParams();
        params.setMargins(0, -getContext().getResources().getDimensionPixelOffset(R.dimen.dp_30), 0, 0);

        container.setOnClickListener(this);
        accuracyText = findViewById(R.id.tv_combo_accuracy);
        //延时显示动画
        delayedShowRunnable = new Runnable() {
            @Override
            public void run() {
                //播放入场动画
                playEntryAnimation();
            }
        };
        // Posting on popImage runs the runnable on that view's UI thread after 250 ms, which
        // delays when the pop and light animations start.
        popImage.postDelayed(delayedShowRunnable, 250);
    }

    private void playEntryAnimation() {
        animatorSet = new AnimatorSet();
        // A single "scale" property on ScaleTargetHolder drives scaleX and scaleY together; the
        // custom evaluator below ignores the start and end values and computes the scale from the
        // fraction alone.
        ObjectAnimator popScaleAnimator = ObjectAnimator.ofFloat(new ScaleTargetHolder(popImage), "scale", 1f).setDuration(375);
        popScaleAnimator.setEvaluator(new TypeEvaluator<Float>() {
            @Override
            public Float evaluate(float fraction, Float startValue, Float endValue) {
                float timing = fraction / 1f;
                // Overshoot curve: from fraction 0 to 2/3 the scale rises from 0.8 to 0.8 + 0.6667
                // × 0.45 = 1.1, then falls from 1.3 - 0.6667 × 0.3 = 1.1 to 1.3 - 0.3 = 1.0 at
                // fraction 1; over 375 ms the peak comes at 250 ms.
                timing = fraction < 0.66666667f ? (0.8f + timing * 0.45f) : (1.3f - timing * 0.3f);
                return timing;
            }
        });
        // The fade-in lasts 250 ms, so it ends as the scale reaches its 1.1 peak.
        ObjectAnimator popAlphaAnimator = ObjectAnimator.ofFloat(popImage, "alpha", 0f, 1f).setDuration(250);
        if (!lost) {
            // One full turn every 8 seconds at constant speed, repeated without end; because of
            // this the set never finishes by itself and must be cancelled in onDismiss.
            ObjectAnimator lightRotationAnimator = ObjectAnimator.ofFloat(lightImage, "rotation", 0, 360).setDuration(8_000);
            lightRotationAnimator.setInterpolator(new LinearInterpolator());
            lightRotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            //动画组合
            animatorSet.play(popScaleAnimator).with(popAlphaAnimator).with(lightRotationAnimator);
            animatorSet.start();
            //根据不同次数展示不同内容
            level = comboCount - 2;
            if (level >= titleResIds.length) {
                level = titleResIds.length - 1;//防止越界
            }
            lightImage.setVisibility(View.VISIBLE);
            accuracyText.setText("本轮答题正确率≥50%，获得连对称号");
            // Above 99 a separate title image is used in place of the table entry.
            if (comboCount > 99) {//国王模式
                titleImage.setImageResource(R.drawable.correct_popup_title_level6_100);
            } else {
                titleImage.setImageResource(titleResIds[level]);
            }

            // Illustration bands: 2–3 level1, 4–6 level2, 7–9 level3, 10–14 level4, 15–19 level5;
            // every other value falls to the else branch.
            if (comboCount >= 2 && comboCount < 4) {
                popImage.setImageResource(R.drawable.correct_popupillust_level1);
            } else if (comboCount >= 4 && comboCount < 7) {
                popImage.setImageResource(R.drawable.correct_popupillust_level2);
            } else if (comboCount >= 7 && comboCount < 10) {
                popImage.setImageResource(R.drawable.correct_popupillust_level3);
            } else if (comboCount >= 10 && comboCount < 15) {
                popImage.setImageResource(R.drawable.correct_popupillust_level4);
            } else if (comboCount >= 15 && comboCount < 20) {
                popImage.setImageResource(R.drawable.correct_popupillust_level5);
            } else {
                // Above 99 the number tip is hidden, because comboCount / 10 would be 10 or more
                // and would fall outside numberResIds.
                if (comboCount > 99) {
                    kingTipView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(kingTipView, View.GONE);
                } else {
                    kingTipView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(kingTipView, View.VISIBLE);
                    // The combo is split into digits, e.g. 37 gives the tens image for 3 and the
                    // units image for 7.
                    tensImage.setImageResource(numberResIds[comboCount / 10]);
                    unitsImage.setImageResource(numberResIds[comboCount % 10]);
                }
                popImage.setImageResource(R.drawable.correct_popupillust_levelking);
            }
        } else {
            // The lost path has no light and no rotation, so the set has only the two finite
            // animators and ends on its own.
            accuracyText.setText("本轮答题正确率<50%，连对称号丢失");
            popImage.setImageResource(R.drawable.correct_popupillust_lose);
            titleImage.setImageResource(R.drawable.correct_popup_title_lose);
            lightImage.setVisibility(View.GONE);
            animatorSet.play(popScaleAnimator).with(popAlphaAnimator);
            animatorSet.start();
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        if (delayedShowRunnable != null) {
            // Removes the delayed entry animation if it has not run yet.
            popImage.removeCallbacks(delayedShowRunnable);
        }
        //动画取消
        if (animatorSet != null) {
            // Cancelling stops the endlessly repeating light rotation; clearing the field makes a
            // second dismissal skip this step.
            animatorSet.cancel();
            animatorSet = null;
        }
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    /**
     * Wraps a view so ObjectAnimator can find getScale and setScale by reflection for the property
     * name "scale" and set both axes at once.
     */
    private class ScaleTargetHolder {
        private View view;

        public ScaleTargetHolder(View v) {
            view = v;
        }

        public float getScale() {
            return view.getScaleX();
        }

        public void setScale(float scale) {
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    /**
     * Called from onDismiss after animations are cancelled.
     */
    public interface ComboDismissListener {
        void onDismissed();
    }
}
