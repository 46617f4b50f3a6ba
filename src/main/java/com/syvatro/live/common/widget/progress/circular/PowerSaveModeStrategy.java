/*
 * Animates without animators. start records the time and schedules a runnable that invalidates the
 * drawable and reschedules itself every REDRAW_DELAY until stop unschedules it. draw turns the arc
 * by the time elapsed since start.
 */
package com.syvatro.live.common.widget.progress.circular;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;

/**
 * In power-save mode: a fixed quarter arc that turns slowly, redrawn a few times a second
 * instead of on every frame.
 */
class PowerSaveModeStrategy implements ProgressStrategy {

    private static final long REDRAW_DELAY = 250;
    private final CircularProgressDrawable drawable;
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            drawable.invalidateSelf();
            drawable.scheduleSelf(this, SystemClock.uptimeMillis() + REDRAW_DELAY);
        }
    };
    private long startTime;

    PowerSaveModeStrategy(CircularProgressDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void start() {
        startTime = SystemClock.uptimeMillis();
        // Draws now instead of waiting for the first scheduled redraw.
        drawable.invalidateSelf();
        drawable.scheduleSelf(redraw, SystemClock.uptimeMillis() + REDRAW_DELAY);
    }

    @Override
    public void stop() {
        drawable.unscheduleSelf(redraw);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // One turn per 2000 ms of uptime since start: 500 ms gives 90 degrees, so each 250 ms
        // redraw jumps the arc 45 degrees.
        float angle = ((SystemClock.uptimeMillis() - startTime) % 2000) * 360f / 2000f;
        canvas.drawArc(drawable.getArcBounds(), angle, 90f, false, paint);
    }
}
