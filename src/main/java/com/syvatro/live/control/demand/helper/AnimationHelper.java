/*
 * Runs two view animations and keeps each animator it starts in a list. One shrinks a crop image's
 * visible height to zero. The other flies a view to the centre of an answer button while shrinking
 * it, then pulses the button and shows a text view for the length of the pulse.
 */
package com.syvatro.live.control.demand.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.imageview.CropImageView;
import com.syvatro.live.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class AnimationHelper {

    /**
     * Each play call adds the animator it starts.
     */
    private List<Animator> animators = new ArrayList<>();

    public void playHeightAnimation(CropImageView view, Animator.AnimatorListener listener) {
        view.setVisibility(View.VISIBLE);
        // Animates an int property named "visibleHeight", so CropImageView needs a matching
        // setter. The value runs from the current layout height down to 0 over two seconds. The
        // caller's listener is added before start, so it also receives the start event.
        ObjectAnimator animator = ObjectAnimator.ofInt(view, "visibleHeight", view.getLayoutParams().height, 0);
        animator.setDuration(2000).addListener(listener);
        animator.start();
        animators.add(animator);
    }

    public void playFlyAnimation(View poem, ImageView thumb, ImageView answerButton, TextView textView) {
        int[] answer = ScreenUtils.getLocationOnScreen(answerButton);
        int[] poemParent = ScreenUtils.getLocationOnScreen((View) poem.getParent());
        // Centres are in screen coordinates: the parent's screen position, plus the view's left or
        // top inside that parent, plus half the view's size.
        int poemX = poemParent[0] + poem.getLeft() + poem.getWidth() / 2;
        int poemY = poemParent[1] + poem.getTop() + poem.getHeight() / 2;
        int answerX = answer[0] + answerButton.getWidth() / 2;
        int answerY = answer[1] + answerButton.getHeight() / 2;
        poem.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(poem, View.VISIBLE);
        // The translation is the gap between the two centres: a poem centre at (100, 400) and an
        // answer centre at (300, 50) give (200, -350). Scaling pivots on the view's centre by
        // default, so the shrunken view ends up centred on the button.
        ObjectAnimator a1 = ObjectAnimator.ofFloat(poem, "TranslationX", 0F, answerX - poemX);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(poem, "TranslationY", 0F, answerY - poemY);
        ObjectAnimator a3 = ObjectAnimator.ofFloat(poem, "scaleX", 1F, 0.3F);
        ObjectAnimator a4 = ObjectAnimator.ofFloat(poem, "scaleY", 1F, 0.3F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(a1, a2, a3, a4);
        // The set's 500 ms duration applies to all four animators.
        animatorSet.setDuration(500).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                thumb.setImageBitmap(null);
                poem.setTranslationX(0);
                poem.setTranslationY(0);
                thumb.setScaleX(1.0F);
                thumb.setScaleY(1.0F);
                poem.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(poem, View.INVISIBLE);
                answerButton.setSelected(true);
            }
        });

        // The button grows by 6% and shrinks back over 300 ms.
        ObjectAnimator at1 = ObjectAnimator.ofFloat(answerButton, "scaleX", 1F, 1.06F, 1F).setDuration(300);
        ObjectAnimator at2 = ObjectAnimator.ofFloat(answerButton, "scaleY", 1F, 1.06F, 1F).setDuration(300);
        AnimatorSet aset = new AnimatorSet();
        aset.playTogether(at1, at2);
        aset.setDuration(300);
        aset.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                textView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(textView, View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                answerButton.setSelected(false);
                textView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(textView, View.GONE);
            }
        });

        AnimatorSet totalSet = new AnimatorSet();
        // The pulse starts only after the fly set ends, so the selected state set on the button at
        // the end of the fly is cleared when the pulse ends.
        totalSet.playSequentially(animatorSet, aset);
        totalSet.start();
        animators.add(totalSet);
    }
}
