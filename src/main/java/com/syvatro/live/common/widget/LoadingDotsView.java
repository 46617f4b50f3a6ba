/*
 * Draws three dots, one lit at a time, driven by a repeating ValueAnimator whose value, phase,
 * runs from 0 to 3. setup creates the animator once and is called on attach. updateAnimation
 * starts or cancels it whenever attachment or visibility changes, and onDraw maps phase to the lit
 * dot.
 */
package com.syvatro.live.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Three dots that light up one after another while something loads. The animation runs while
 * the view is visible and attached.
 */
public class LoadingDotsView extends View {

    private static final int DOTS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public LoadingDotsView(Context context) {
        this(context, null);
    }

    public LoadingDotsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingDotsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Opaque green; onDraw changes only the alpha afterwards.
        paint.setColor(0xFF00C55D);
    }

    /** Makes the animation ready; it starts as soon as the view shows. */
    public void setup() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, DOTS);
            // 900 ms covers all three dots, so each stays lit about 300 ms.
            animator.setDuration(900);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        updateAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 36 by 12 dp unless the parent's spec says otherwise.
        int width = resolveSize((int) (36 * density), widthMeasureSpec);
        int height = resolveSize((int) (12 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example at 72 x 24 px: the radius is min(12, 8) = 8 and the step 24, so the dot centres
        // fall at 12, 36 and 60.
        float radius = Math.min(getHeight() / 2f, getWidth() / (DOTS * 3f));
        float step = getWidth() / (float) DOTS;
        // Truncation gives 0, 1 or 2, and the end value 3.0 wraps to 0 through the modulo.
        int lit = (int) phase % DOTS;
        for (int i = 0; i < DOTS; i++) {
            paint.setAlpha(i == lit ? 255 : 90);
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached again resumes here, because setup reuses the existing animator and
        // restarts it.
        setup();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Cancelling stops the update callbacks, which would otherwise keep invalidating a
            // detached view.
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        // Visibility can change before setup has run, so there may be no animator yet.
        if (animator == null) {
            return;
        }
        // isShown also checks the ancestors, so a hidden parent stops the animation too.
        if (isShown() && isAttachedToWindow()) {
            // A running animator is not restarted, which keeps the lit dot from jumping back to
            // the first.
            if (!animator.isStarted()) {
                animator.start();
            }
        } else {
            animator.cancel();
        }
    }
}
