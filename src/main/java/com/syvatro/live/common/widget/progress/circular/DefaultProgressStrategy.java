/*
 * Animates the arc with two endless ValueAnimators. One turns a base angle through 0 to 360 and
 * invalidates the drawable on each update. The other runs from 0 to 1 and, with growing flipping
 * on each repeat, lengthens or shortens the sweep between the min and max angles. After each
 * shrink the offset advances and the paint takes the next colour, and draw adds rotation, offset
 * and the shrink shift into the start angle. start and stop run or cancel both animators together.
 */
package com.syvatro.live.common.widget.progress.circular;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The arc turns at the rotation speed while its length grows from the min to the max sweep angle
 * and shrinks back; each time it starts growing again it takes the next color.
 */
class DefaultProgressStrategy implements ProgressStrategy {

    /**
     * These are the times at speed 1 and are divided by the speed: a rotationSpeed of 2 makes one
     * turn last 1000 ms.
     */
    private static final long ROTATION_DURATION = 2000;
    private static final long SWEEP_DURATION = 600;

    private final CircularProgressDrawable drawable;
    private final Options options;
    private final ValueAnimator rotationAnimator;
    private final ValueAnimator sweepAnimator;
    private float rotation;
    private float sweep;
    private float offset;
    private boolean growing = true;
    private int colorIndex;

    DefaultProgressStrategy(CircularProgressDrawable drawable, Options options) {
        this.drawable = drawable;
        this.options = options;
        sweep = options.minSweepAngle;

        rotationAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotationAnimator.setInterpolator(options.angleInterpolator);
        rotationAnimator.setDuration((long) (ROTATION_DURATION / options.rotationSpeed));
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                // The sweep listener never invalidates; the new sweep is drawn on the redraw
                // requested here.
                DefaultProgressStrategy.this.drawable.invalidateSelf();
            }
        });

        sweepAnimator = ValueAnimator.ofFloat(0f, 1f);
        sweepAnimator.setInterpolator(options.sweepInterpolator);
        sweepAnimator.setDuration((long) (SWEEP_DURATION / options.sweepSpeed));
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                float range = DefaultProgressStrategy.this.options.maxSweepAngle - DefaultProgressStrategy.this.options.minSweepAngle;
                // With min 20 and max 300 the range is 280: a fraction of 0.25 gives 90 while
                // growing and 230 while shrinking.
                sweep = DefaultProgressStrategy.this.options.minSweepAngle + (growing ? fraction : 1f - fraction) * range;
            }
        });
        sweepAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(android.animation.Animator animation) {
                if (!growing) {
                    // The tail catches up: move the start so the arc keeps its place, next color.
                    offset = (offset + DefaultProgressStrategy.this.options.maxSweepAngle
                            - DefaultProgressStrategy.this.options.minSweepAngle) % 360f;
                    // Wraps back to the first colour after the last.
                    colorIndex = (colorIndex + 1) % DefaultProgressStrategy.this.options.colors.length;
                    DefaultProgressStrategy.this.drawable.getPaint().setColor(DefaultProgressStrategy.this.options.colors[colorIndex]);
                }
                growing = !growing;
            }
        });
    }

    @Override
    public void start() {
        rotationAnimator.start();
        sweepAnimator.start();
    }

    @Override
    public void stop() {
        rotationAnimator.cancel();
        sweepAnimator.cancel();
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float start = rotation + offset;
        if (!growing) {
            // While shrinking, the start moves forward and the end stays.
            start += options.maxSweepAngle - sweep;
        }
        canvas.drawArc(drawable.getArcBounds(), start, sweep, false, paint);
    }
}
