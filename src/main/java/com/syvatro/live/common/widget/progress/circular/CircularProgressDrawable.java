package com.syvatro.live.common.widget.progress.circular;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.evdeto.wx.R;

/**
 * The CircularProgressBar progress drawable.
 * You can change the Color, the width of the bar and the animation speed.
 * You can set a min and a max sweep angle.
 */
public class CircularProgressDrawable extends Drawable implements Animatable{

    private PowerManager powerManager;
    final private RectF arcBounds = new RectF();
    private Options spec;
    private ProgressStrategy strategy;
    private boolean running;
    private Paint paint;

    /**
     * @return the arc bounds.
     */
    public RectF getArcBounds() {
        // This is the live instance that onBoundsChange updates in place; strategies draw into it.
        return arcBounds;
    }

    /**
     * @return the paint object.
     */
    public Paint getPaint() {
        return paint;
    }

    /**
     * Stops the animation if no callback is attached, then invalidates.
     */
    public void checkCallback() {
        // With no callback, invalidateSelf reaches no view, so the animation is stopped instead of
        // being left running unseen.
        if (getCallback() == null) {
            stop(); //no callback, no animation
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn while stopped; each frame is drawn by the current strategy.
        if (isRunning()) {
            strategy.draw(canvas, paint);
        }
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        //Inset the arc bounds by half the spec stroke width
        float strokeWidth = spec.strokeWidth;
        // Insets by half the stroke plus half a pixel so the stroke stays inside the bounds.
        // Bounds 0..100 with a 10px stroke give arc edges at 5.5 and 94.5.
        arcBounds.left = bounds.left + strokeWidth / 2f + .5f;
        arcBounds.right = bounds.right - strokeWidth / 2f - .5f;
        arcBounds.top = bounds.top + strokeWidth / 2f + .5f;
        arcBounds.bottom = bounds.bottom - strokeWidth / 2f - .5f;
    }

    @Override
    public int getOpacity() {
        // Translucent because the arc covers only part of its bounds.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter go on the shared paint, so they affect every frame any
        // strategy draws.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    /**
     * updateStrategy runs on every start, so a change in power-save mode since the last run takes
     * effect.
     */
    @Override
    public void start() {
        //Select the strategy based on power save mode
        updateStrategy();
        //Run the strategy
        strategy.start();
        running = true;
        invalidateSelf();
    }

    /**
     * The strategy is kept; the next start reuses it unless power-save mode has changed.
     */
    @Override
    public void stop() {
        running = false;
        strategy.stop();
        invalidateSelf();
    }

    private CircularProgressDrawable(PowerManager powerManager, Options spec) {
        this.spec = spec;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(spec.strokeWidth);
        // 1 is the ordinal of Paint.Cap.ROUND (BUTT is 0), so the builder's default gives round
        // caps.
        paint.setStrokeCap(spec.strokeCap == 1 ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        // colors[0] needs a non-empty array. The builder's init and setColor always supply one
        // entry, and CircularProgressBar passes only non-empty lists.
        paint.setColor(spec.colors[0]);
        this.powerManager = powerManager;
        // Picks a strategy up front so that stop and draw never find it null.
        updateStrategy();
    }

    private void updateStrategy() {
        //Select the strategy, base it on the battery saver mode enabled or disabled
        if (Utils.isPowerSaveModeEnabled(powerManager)) { // LowPower
            // The strategy is replaced only when its type no longer matches power-save mode. The
            // old one is stopped first, so two strategies never animate at once.
            if (strategy == null || !(strategy instanceof PowerSaveModeStrategy)) {
                if (strategy != null) {
                    strategy.stop();
                }
                strategy = new PowerSaveModeStrategy(this);
            }
        } else {
            if (strategy == null || strategy instanceof PowerSaveModeStrategy) {
                if (strategy != null) {
                    strategy.stop();
                }
                strategy = new DefaultProgressStrategy(this, spec);
            }
        }
    }

    /**
     * Use {@link CircularProgressDrawable.Builder} to configure and create a {@link CircularProgressDrawable} instance.
     */
    public static class Builder {

        private static final Interpolator LINEAR_INTERPOLATOR = new LinearInterpolator();
        private static final Interpolator EASE_INTERPOLATOR = new EaseInterpolator();

        private PowerManager powerManager;
        private float strokeWidth;
        private float sweepSpeed;
        private float rotationSpeed;
        private int minSweepAngle;
        private int maxSweepAngle;
        private int[] colors;

        /**
         * There are no setters for the interpolators, so every drawable uses ease for the sweep
         * and linear for the angle.
         */
        private Interpolator sweepInterpolator = EASE_INTERPOLATOR;
        private Interpolator angleInterpolator = LINEAR_INTERPOLATOR;

        int strokeCap;

        /**
         * Instantiates a new instance of {@code Builder}.
         *
         * @param context The context.
         */
        public Builder(@NonNull Context context) {
            this(context, false);
        }

        public Builder(@NonNull Context context, boolean preview) {
            init(context, preview);
        }

        private void init(@NonNull Context context, boolean preview) {
            strokeWidth = context.getResources().getDimension(R.dimen.cpb_default_stroke_width);
            sweepSpeed = 1.0f;
            rotationSpeed = 1.0f;
            // Preview mode uses fixed values instead of the color and angle resources; the stroke
            // width is still read from resources.
            if (preview) {
                colors = new int[] { Color.BLUE };
                minSweepAngle = 20;
                maxSweepAngle = 300;
            } else {
                colors = new int[] { context.getResources().getColor(R.color.cpb_default_color) };
                minSweepAngle = context.getResources().getInteger(R.integer.cpb_default_min_sweep_angle);
                maxSweepAngle = context.getResources().getInteger(R.integer.cpb_default_max_sweep_angle);
            }
            // Stored as an ordinal to match the == 1 check in the drawable's constructor.
            strokeCap = Paint.Cap.ROUND.ordinal();

            this.powerManager = Utils.getPowerManager(
                    context);
        }

        /**
         * @return the newly created {@code CircularProgressDrawable}.
         */
        public CircularProgressDrawable build() {
            // Each call returns a new drawable, so one builder can be reused.
            return new CircularProgressDrawable(
                    powerManager,
                    new Options(
                            angleInterpolator,
                            sweepInterpolator,
                            strokeWidth,
                            colors,
                            sweepSpeed,
                            rotationSpeed,
                            minSweepAngle,
                            maxSweepAngle,
                            strokeCap));
        }

        /**
         * Set the colors of the animated stroke.
         *
         * @param colors an array of colors.
         */
        public Builder setColors(int[] colors) {
            Utils.checkColors(colors);
            this.colors = colors;
            return this;
        }

        /**
         * Set the color of the animated stroke.
         *
         * @param color an single color.
         */
        public Builder setColor(int color) {
            colors = new int[] { color };
            return this;
        }

        /**
         * Set the max sweep angle of the animation.
         */
        public Builder setMaxSweepAngle(int max) {
            Utils.checkAngle(max);
            maxSweepAngle = max;
            return this;
        }

        /**
         * Set the min sweep angle of the animation.
         */
        public Builder setMinSweepAngle(int min) {
            Utils.checkAngle(min);
            minSweepAngle = min;
            return this;
        }

        /**
         * Set the rotation speed coefficient.
         */
        public Builder setRotationSpeed(float coeff) {
            Utils.checkSpeed(coeff);
            rotationSpeed = coeff;
            return this;
        }

        /**
         * Set the width of the animated stroke.
         */
        public Builder setStrokeWidth(float width) {
            Utils.checkPositiveOrZero(width, "StrokeWidth");
            strokeWidth = width;
            return this;
        }

        /**
         * Set the sweep speed coefficient.
         */
        public Builder setSweepSpeed(float coeff) {
            Utils.checkSpeed(coeff);
            sweepSpeed = coeff;
            return this;
        }

    }
}
