/*
 * Runs position animations on a view, using distances read from dimension resources. A short
 * entrance slides, drops and fades the view into place. startRepeatSlide starts an endless
 * back-and-forth nudge, and cancelSlide stops it.
 */
package com.syvatro.live.control.live;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.syvatro.xhwx.comm.BaseApplication;
import com.evdeto.wx.R;

public class SlideAnimationHelper {
    private AnimatorSet entryAnimatorSet;
    private ObjectAnimator slideAnimator;

    public void cancelSlide() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
    }

    /**
     * Moves X between dp_410 + dp_3 and dp_5 less, 200 ms per leg and reversing forever.
     * setAutoCancel(true) cancels other running ObjectAnimators on the same view and property when
     * this one starts, and only the latest animator is kept for cancelSlide.
     */
    public void startRepeatSlide(final View view) {
        float slideEnlarge = BaseApplication.getApplication().getResources().getDimension(R.dimen.dp_5);
        float startX = BaseApplication.getApplication().getResources().getDimension(R.dimen.dp_410) + BaseApplication.getApplication().getResources().getDimension(R.dimen.dp_3);
        slideAnimator = ObjectAnimator.ofFloat(view, "X", startX, startX - slideEnlarge);
        slideAnimator.setDuration(200).setInterpolator(new LinearOutSlowInInterpolator());
        slideAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        slideAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        slideAnimator.setAutoCancel(true);
        slideAnimator.start();
    }

    /**
     * Plays three animators together for 100 ms. X goes from dp_10 beyond endX (dp_472 + dp_5)
     * back to endX, alpha goes from 0 to 1, and Y goes from -dp_10 to 0.
     */
    public void startEntranceAnimation(final View view){
        float entryStroke = BaseApplication.getApplication().getResources().getDimension(R.dimen.dp_10);
        float endX = BaseApplication.getApplication().getResources().getDimension(R.dimen.dp_472) + BaseApplication.getApplication().getResources().getDimension(R.dimen.dp_5);

        entryAnimatorSet = new AnimatorSet();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "X", endX + entryStroke, endX);
        ObjectAnimator animatorA = ObjectAnimator.ofFloat(view, "alpha", 0,1);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "Y", -entryStroke, 0);
        entryAnimatorSet.play(animatorX).with(animatorA).with(animatorY);
        entryAnimatorSet.setDuration(100).setInterpolator(new LinearOutSlowInInterpolator());
        entryAnimatorSet.start();
    }
}
