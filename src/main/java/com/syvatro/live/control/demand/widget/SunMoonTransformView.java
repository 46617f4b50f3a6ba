/*
 * Draws a sun that turns into a crescent moon as progress goes from 0 to 100. onMeasure sizes the
 * sun and sets a quadratic Bezier path. onDraw draws the sun, then erases a same-size circle taken
 * from that path, and draws up to twelve ray ticks around it. setProgress sets both the Bezier
 * position and how many ticks show, with the newest tick faded in by how far progress has got into
 * it.
 */
package com.syvatro.live.control.demand.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class SunMoonTransformView extends View {
    private float sunRadius;
    private Paint paint;
    private PorterDuffXfermode clearMode;
    private PointF startPoint;
    private PointF controlPoint;
    private PointF endPoint;
    private PointF sunPosition;
    private float progress;
    /**
     * Progress covered by one tick: 100 / 12 ≈ 8.33.
     */
    private float progressPerTick;
    /**
     * Number of ticks onDraw draws; set by setProgress, 0 when progress is 0.
     */
    private int visibleTicks = 0;
    private int maxProgress = 100;
    private int tickCount = 12;
    private float tickWidth;
    private float tickHeight;
    private float tickGap;

    public SunMoonTransformView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SunMoonTransformView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3);

        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        startPoint = new PointF();
        controlPoint = new PointF();
        endPoint = new PointF();
        sunPosition = new PointF();

        progressPerTick = (float) maxProgress / tickCount;
    }

    /**
     * Standard quadratic Bezier: t = 0 gives p0, t = 1 gives p2, and p1 pulls the curve. The
     * result is written into target and returned, so no new point is allocated per frame.
     */
    public static PointF quadraticBezier(float t, PointF p0, PointF p1, PointF p2, PointF target) {
        float oneT = 1 - t;
        target.x = oneT * oneT * p0.x + 2 * oneT * t * p1.x + t * t * p2.x;
        target.y = oneT * oneT * p0.y + 2 * oneT * t * p1.y + t * t * p2.y;
        return target;
    }

    /**
     * Ticks shown are progress / progressPerTick + 1, truncated: progress 8 gives 1, progress 54
     * gives 6.48 + 1 = 7.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();

        if (progress == 0) {
            visibleTicks = 0;
        } else {
            visibleTicks = (int) (progress / progressPerTick + 1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws into an offscreen layer so the CLEAR circle below erases only the sun in this
        // layer, not what lies behind the view.
        int layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, (Canvas.ALL_SAVE_FLAG));
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;

        canvas.drawCircle(centerX, centerY, sunRadius, paint);
        paint.setXfermode(clearMode);
        // Maps progress 0–100 to t 0–1 along the Bezier; 0 puts the cutout at startPoint and 100
        // at endPoint.
        float t = progress / 100f;
        PointF point = quadraticBezier(t, startPoint, controlPoint, endPoint, sunPosition);
        canvas.drawCircle(point.x, point.y, sunRadius, paint);
        // Clears the transfer mode before the ticks, so they draw normally and not as erasers.
        paint.setXfermode(null);
        canvas.restoreToCount(layerId);

        // 360 / 12 = 30 degrees between ticks.
        int step = 360/tickCount;
        float left = centerX - tickWidth / 2;
        // Each tick's oval sits straight above the sun, tickGap clear of its edge; rotating the
        // canvas about the centre moves it round to each position.
        float top = centerY - sunRadius - tickGap - tickHeight;
        float right = centerX + tickWidth / 2;
        float bottom = centerY - sunRadius - tickGap;
        for (int i = 0; i < visibleTicks; i++) {
            canvas.save();
            canvas.rotate(step * i, centerX, centerY);
            if (i == this.visibleTicks - 1) {
                // The newest tick's alpha is its fraction of one tick: at progress 54, 54 % 8.33 ≈
                // 4.0, 4.0 / 8.33 ≈ 0.48, giving alpha 122.
                int alpha = (int) (progress % progressPerTick / progressPerTick * 255);
                paint.setAlpha(alpha);
            }
            canvas.drawOval(left, top, right, bottom, paint);
            // Restores full opacity so the shared paint does not carry the faded alpha into the
            // next tick or the next frame.
            paint.setAlpha(255);
            canvas.restore();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // All sizes scale with the smaller side; for r = 200 the sun radius is 54, ticks are about
        // 16.7 x 25 and the gap is 12.5.
        float r = Math.min(getMeasuredHeight(), getMeasuredWidth());
        sunRadius = r * 0.27f;
        tickWidth = r / 12;
        tickHeight = r / 8;
        tickGap = r / 16;
        // The path starts a little left of and above the centre, bends upward through a point two
        // radii above it, and ends two radii to the right. Moving the cutout along it turns the
        // sun into a crescent and then clears it away.
        startPoint.x = r / 2 - sunRadius/2;
        startPoint.y = getMeasuredHeight()/2f - sunRadius/4;
        controlPoint.x = r / 2;
        controlPoint.y = getMeasuredHeight()/2f - sunRadius * 2;
        endPoint.x = r / 2 + sunRadius * 2;
        endPoint.y = getMeasuredHeight()/2f;
    }
}
