/*
 * Draws white filled dots at fractional positions along a seek-bar track. setDotPositions replaces
 * the list and redraws. onMeasure takes the dot diameter from the view's height and makes the
 * track its width minus one diameter, so dots at 0 and 1 stay fully inside the view.
 */
package com.syvatro.live.control.demand;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度条上的标记点view
 */

public class SeekbarDotsView extends View {
    
    /**
     * Fractions of the track, normally from 0 to 1.
     */
    List<Float> dotPositions = new ArrayList<>();
    private Paint dotPaint;
    private int trackWidth;
    private int dotDiameter;

    public SeekbarDotsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekbarDotsView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        dotPaint = new Paint(Paint.DITHER_FLAG);
        dotPaint.setAntiAlias(true);
        dotPaint.setStrokeWidth(getResources().getDimension(R.dimen.dp_2));
        dotPaint.setColor(Color.WHITE);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    public void setDotPositions(List<Float> dotPositions) {
        // A null argument keeps the current list, but the view still redraws.
        if (dotPositions != null) this.dotPositions = dotPositions;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // 绘制进度条上的标记
        for (int i = 0; i < dotPositions.size(); i++) {
            // Example: width 210 and height 10 give trackWidth 200 and diameter 10, so position
            // 0.25 is drawn at cx = 200 * 0.25 + 5 = 55.
            float cx = trackWidth * dotPositions.get(i) + dotDiameter/2f;
            // Integer division for the centre y and the radius, so a diameter of 9 gives 4.
            canvas.drawCircle(cx, dotDiameter/2, dotDiameter/2, dotPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Taken from the measure specs rather than the measured size, so the dots follow the sizes
        // the parent offers.
        dotDiameter = MeasureSpec.getSize(heightMeasureSpec);
        trackWidth = MeasureSpec.getSize(widthMeasureSpec) - dotDiameter;
    }
}
