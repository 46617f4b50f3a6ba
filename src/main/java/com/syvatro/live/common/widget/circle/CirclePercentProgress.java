/*
 * Draws a ring-shaped progress indicator over the image content. A full circle is drawn in the
 * track color, then an arc in the progress color runs clockwise from startAngle by the current
 * progress. Colors, stroke width and start angle come from XML attributes, with resource defaults
 * when they are absent. setProgress and setShowTrack each trigger a redraw.
 */
package com.syvatro.live.common.widget.circle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.evdeto.wx.R;

/**
 * 圆百分比进度，绘制顺序为顺时针方向
 *
 */
public class CirclePercentProgress extends AppCompatImageView {

    // 进度条背景颜色
    private int trackColor;
    // 进度条进度颜色
    private int progressColor;
    // 进度条线宽
    private float strokeWidth;
    // 进度值
    private float progress;
    //开始角度
    private float startAngle;
    // 是否绘制圆环
    private boolean showTrack;



    /**
     * One Paint serves both arcs; onDraw switches its color, and sets STROKE style, before each
     * drawArc.
     */
    private Paint paint;

    public CirclePercentProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setShowTrack(boolean showTrack) {
        // Skips the redraw when the flag does not change.
        if (showTrack == this.showTrack) {
            return;
        }
        this.showTrack = showTrack;
        invalidate();
    }

    public CirclePercentProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, com.evdeto.wx.R.styleable.CirclePercentProgress,
                defStyleAttr, 0);
        progressColor = a.getColor(com.evdeto.wx.R.styleable.CirclePercentProgress_cpp_progressColor, getResources().getColor(R.color.color_00C55D));
        trackColor = a.getColor(com.evdeto.wx.R.styleable.CirclePercentProgress_cpp_trackColor, getResources().getColor(R.color.color_E5F9EE));
        strokeWidth = a.getDimension(com.evdeto.wx.R.styleable.CirclePercentProgress_cpp_strokeWidth, getResources().getDimensionPixelSize(R.dimen.dp_2));
        // Canvas angles start at 3 o'clock and grow clockwise, so the default of -90 puts the
        // start at 12 o'clock.
        startAngle = a.getDimension(com.evdeto.wx.R.styleable.CirclePercentProgress_cpp_startAngle, -90);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With showTrack false, neither the track nor the progress arc is drawn, only what the
        // image view itself draws.
        if (showTrack) {
            paint.setColor(trackColor);
            paint.setStyle(Paint.Style.STROKE);
            // The oval is inset by half the stroke because strokes straddle their path; with a
            // 100px view and a 4px stroke it spans 2 to 98, which keeps the ring inside the view.
            canvas.drawArc(strokeWidth/2, strokeWidth/2, getWidth()- strokeWidth/2, getHeight()- strokeWidth/2, 0, 360, false, paint);//画周围圈

            paint.setColor(progressColor);
            canvas.drawArc(strokeWidth/2, strokeWidth/2, getWidth()-strokeWidth/2, getHeight()-strokeWidth/2, startAngle, progress, false, paint);
        }
    }

    /**
     * 设置进度百分比
     * @param progress 百分比
     */
    public void setProgress(@FloatRange(from = 0f, to = 1f) float progress) {
        // Stored in degrees for drawArc, so 0.25 becomes 90, a quarter ring.
        this.progress = progress * 360;
        invalidate();
    }
}
