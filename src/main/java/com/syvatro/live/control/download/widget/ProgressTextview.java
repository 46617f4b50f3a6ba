/*
 * TextView that fills a rectangle from its left edge across the progress fraction of its width, in
 * a caller-set color, and draws its text on top.
 */
package com.syvatro.live.control.download.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 显示进度的TextView
 */
public class ProgressTextview extends AppCompatTextView {
    private Paint progressPaint = new Paint();
    private float progress;

    public ProgressTextview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置进度0-1
     */
    public void setProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        // The value is not clamped; 0.25 on a 200 px wide view fills 50 px. invalidate schedules
        // the redraw.
        this.progress = progress;
        invalidate();
    }

    public void setProgressColor(@ColorInt int color) {
        // Does not invalidate, so the new color shows on the next draw.
        progressPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar is drawn before super.onDraw so the text stays on top of it.
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), progressPaint);
        super.onDraw(canvas);
    }

    public ProgressTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);
    }
}
