package com.syvatro.live.common.widget.circle;

import android.animation.Animator;

import androidx.annotation.Nullable;

/**
 * An Animator listener whose methods do nothing, so a subclass overrides only the ones it needs
 * (most often onAnimationEnd). The animator may be null, as Kotlin subclasses declare it.
 */
public abstract class AnimatorEndAdapter implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(@Nullable Animator animation) {
    }

    @Override
    public void onAnimationEnd(@Nullable Animator animation) {
    }

    @Override
    public void onAnimationCancel(@Nullable Animator animation) {
    }

    @Override
    public void onAnimationRepeat(@Nullable Animator animation) {
    }
}
