/*
 * Holds, in final fields, the rotation and sweep interpolators, the stroke width and cap, the
 * colours the arc cycles through, two speeds that divide DefaultProgressStrategy's durations, and
 * the arc length range.
 */
package com.syvatro.live.common.widget.progress.circular;

import android.view.animation.Interpolator;

/** The settings a CircularProgressDrawable is built with. */
class Options {
    final Interpolator angleInterpolator;
    final Interpolator sweepInterpolator;
    final float strokeWidth;
    final int[] colors;
    final float sweepSpeed;
    final float rotationSpeed;
    /**
     * Shortest and longest arc, in degrees.
     */
    final int minSweepAngle;
    final int maxSweepAngle;
    final int strokeCap;

    Options(Interpolator angleInterpolator, Interpolator sweepInterpolator, float strokeWidth, int[] colors,
            float sweepSpeed, float rotationSpeed, int minSweepAngle, int maxSweepAngle, int strokeCap) {
        this.angleInterpolator = angleInterpolator;
        this.sweepInterpolator = sweepInterpolator;
        this.strokeWidth = strokeWidth;
        this.colors = colors;
        this.sweepSpeed = sweepSpeed;
        this.rotationSpeed = rotationSpeed;
        this.minSweepAngle = minSweepAngle;
        this.maxSweepAngle = maxSweepAngle;
        this.strokeCap = strokeCap;
    }
}
