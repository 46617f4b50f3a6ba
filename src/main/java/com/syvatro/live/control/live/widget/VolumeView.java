/*
 * Draws ten fixed-size bars as a volume meter: the first level bars use the active colour and the
 * rest the inactive colour. All sizes derive from one dimension, and setLevel stores the level and
 * triggers a redraw.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evdeto.wx.R;

/**
 * 音量View
 */
public class VolumeView extends View {

    /**
     * bar之间间隔
     */
    private final int barGap;

    /**
     * bar宽度
     */
    private final int barWidth;

    /**
     * bar高度
     */
    private final int barHeight;

    /**
     * Fixed bar count; both the measured width and the drawing loops depend on it.
     */
    private final int barCount = 10;

    /**
     * Not clamped; onDraw handles values outside 0 to 10.
     */
    private int level = 0;

    private final Paint inactivePaint;
    private final Paint activePaint;

    public VolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inactivePaint = new Paint();
        activePaint = new Paint();
        barGap = getResources().getDimensionPixelSize(R.dimen.dp_2);
        barWidth = barGap * 2;
        // From one gap g: width 2g and height 4g, so a 6 px gap gives 12 × 24 px bars.
        barHeight = barWidth * 2;

        initPaints();
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints() {
        inactivePaint.setColor(getResources().getColor(R.color.color_E1E1E1));
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setAntiAlias(true);
        activePaint.setColor(getResources().getColor(R.color.color_00C55D));
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setAntiAlias(true);
    }

    /**
     * 设置等级
     */
    public void setLevel(int level) {
        // invalidate schedules onDraw with the new level.
        this.level = level;
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fixed size that ignores the measure specs: 10 bars plus 9 gaps is 29 × barGap wide
        // (174 px at 6 px) and 4 × barGap tall.
        setMeasuredDimension(barWidth * barCount + barGap * (barCount - 1), barHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i = 0;
        // The first `level` bars use activePaint. Bar i starts at (barWidth + barGap) × i, so
        // with a 6 px gap bar 2 spans 36–48.
        while (i < level) {
            canvas.drawRect((barWidth + barGap) * i, 0,
                    (barWidth + barGap) * i + barWidth,
                    barHeight, activePaint);
            i++;

            // Stops once ten bars are drawn, so level 12 draws ten active bars and skips the
            // second loop.
            if (i == barCount) {
                return;
            }
        }
        // Bars from index level onward are grey; level 3 leaves bars 3 to 9 inactive, and a
        // negative level leaves all ten inactive.
        while (i < barCount) {
            canvas.drawRect((barWidth + barGap) * i, 0,
                    (barWidth + barGap) * i + barWidth,
                    barHeight, inactivePaint);
            i++;
        }
    }
}
