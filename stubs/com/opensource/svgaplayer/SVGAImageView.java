// Stand-in for SVGAPlayer com.opensource.svgaplayer.SVGAImageView (SVGAPlayer-Android is not on Maven
// Central): an ImageView that plays the SVGADrawable it holds, frame by frame at the animation's rate,
// for the set number of loops (0 = forever), and tells its callback each step, each repeat and the end.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.opensource.svgaplayer.utils.SVGARange;

public class SVGAImageView extends ImageView {
    private int loops;
    private SVGACallback callback;
    private ValueAnimator animator;
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    /**
     * These constructors ignore SVGAPlayer's own XML attributes (loopCount, autoPlay, source),
     * which the library's SVGAImageView reads, so loops stays 0 until setLoops is called.
     */
    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        startAnimation(null, false);
    }

    public void startAnimation(SVGARange range, boolean reverse) {
        stopAnimation(false);
        Drawable drawable = getDrawable();
        if (!(drawable instanceof SVGADrawable)) {
            return;
        }
        SVGADrawable svga = (SVGADrawable) drawable;
        SVGAVideoEntity video = svga.getVideoItem();
        int fps = video != null ? video.getFPS() : SVGAVideoEntity.FPS;
        int start = range != null ? Math.max(0, range.getLocation()) : 0;
        int count = Math.max(1, range != null ? range.getLength()
                : video != null ? video.getFrames() : SVGAVideoEntity.FRAMES);
        int end = start + count - 1;
        ValueAnimator anim = reverse ? ValueAnimator.ofInt(end, start) : ValueAnimator.ofInt(start, end);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(count * 1000L / fps);
        anim.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        anim.addUpdateListener(a -> {
            int frame = (Integer) a.getAnimatedValue();
            svga.setCurrentFrame(frame);
            if (callback != null) {
                callback.onStep(frame, (Math.abs(frame - start) + 1) / (double) count);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onRepeat();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                if (!cancelled && callback != null) {
                    callback.onFinished();
                }
            }
        });
        animator = anim;
        animating = true;
        anim.start();
    }

    /**
     * This always removes the drawable, whereas SVGAPlayer's no-argument stop follows the view's
     * clearsAfterStop setting.
     */
    public void stopAnimation() {
        stopAnimation(true);
    }

    /** Stops playing; with clear, the animation's drawable is taken away too. */
    public void stopAnimation(boolean clear) {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
        animating = false;
        if (clear && getDrawable() instanceof SVGADrawable) {
            setImageDrawable(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(true);
    }
}
