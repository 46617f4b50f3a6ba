/*
 * Draws a press ripple over the text: on touch down it fills the background with a fixed color and
 * grows a circle from the touch point toward the view center, one step per frame, until the radius
 * passes the center-to-corner distance. Release or cancel makes the steps five times larger, and
 * performClick is posted 600 ms later so the ripple shows before the click runs. The touch
 * handler, onDraw and computeRipple share the step, radius and idle fields, and bounds is
 * refreshed in onMeasure.
 */
package com.syvatro.live.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

public class RippleTextView extends TextView {

    private float currentX;
    private float currentY;
    private float radius;
    /**
     * True when no ripple is running; onDraw then only draws the text.
     */
    private boolean idle;
    private int touchX;
    private int touchY;
    private float stepX;
    private float stepY;
    private float radiusStep;
    private float maxRadius;
    private float speedPx;
    private final int animDuration = 150;
    private final int fadeSpeed = 10;
    private final Rect bounds = new Rect();
    /**
     * Set on up or cancel; when the ripple finishes with this set, one more redraw is requested so
     * the view returns to its idle look.
     */
    private boolean pendingRelease = false;

    private Paint paint;

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint(context);
    }

    public RippleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint(context);
    }

    private void initPaint(Context context) {
        // Color
        paint.setColor(620756992);
        // 水波纹扩散速度
        speedPx = 15;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Number of frames a ripple takes, scaled by density: at a density of 2 it is 30 frames.
        speedPx = speedPx * dm.density;
        idle = true;
    }

    private void computeRipple() {
        // Uses integer division on width and height; for a 200 by 100 view the limit is
        // sqrt(100*100 + 50*50), about 111.8.
        maxRadius = (float) Math.sqrt(bounds.width() / 2 * bounds.width() / 2 + bounds.height() / 2 * bounds.height() / 2);
        // Growth per frame so the circle reaches maxRadius after speedPx frames; 111.8 / 30 is
        // about 3.73.
        radiusStep = (maxRadius / speedPx);
        // The circle's center moves from the touch point to the view center over the same number
        // of frames.
        stepX = (bounds.width() / 2 - touchX) / speedPx;
        stepY = (bounds.height() / 2 - touchY) / speedPx;
        currentX = touchX;
        currentY = touchY;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (idle) {
            super.onDraw(canvas);
            return;

        } else {
            canvas.drawColor(352321536);
            super.onDraw(canvas);
        }

        // radiusStep is 0 before any touch, and it can also become 0 when truncated on release.
        if (radiusStep == 0) {
            return;
        }
        radius += radiusStep;
        currentX += stepX;
        currentY += stepY;

        // Once past the limit, the radius resets and a final full-size circle is drawn at the view
        // center in the same frame.
        if (radius > maxRadius) {
            radius = 0;
            canvas.drawCircle(bounds.width() / 2, bounds.height() / 2, maxRadius, paint);
            idle = true;
            if (pendingRelease) {
                invalidate();
            }
        } else {
            canvas.drawCircle(currentX, currentY, radius, paint);
            // Requests the next frame so the ripple keeps growing without further input.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                pendingRelease = false;
                idle = false;
                final int index = MotionEventCompat.getActionIndex(event);
                final int pointerId = MotionEventCompat.getPointerId(event, index);

                if (pointerId != MotionEvent.INVALID_POINTER_ID) {
                    touchX = (int) MotionEventCompat.getX(event, index);
                    touchY = (int) MotionEventCompat.getY(event, index);
                    computeRipple();
                    invalidate();
                }
                break;
            }

            // Falls through to ACTION_CANCEL, so up and cancel are handled alike.
            case MotionEvent.ACTION_UP: {
            }
            case MotionEvent.ACTION_CANCEL: {
                // Steps are multiplied by 5 and truncated to whole pixels: a radius step of 3.73
                // becomes 18, and an x step of -1.5 becomes -7.
                radiusStep = (int) (radiusStep * 5);
                stepX = (int) (stepX * 5);
                stepY = (int) (stepY * 5);
                pendingRelease = true;
                invalidate();
                break;
            }

        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns true at once and runs the real click 600 ms later on the view's UI thread.
     */
    @Override
    public boolean performClick() {
        //设置延迟点击
        postDelayed(new Runnable() {
            @Override
            public void run() {
                RippleTextView.super.performClick();
            }
        }, 600);
        return true;
    }
}
