/*
 * Draws a round color swatch as a bordered filled circle and reports taps to one listener. Its
 * color, radii, border and starting checked state come from XML attributes, with pixel defaults
 * when absent. A tap marks the swatch checked and notifies the listener; unchecking other swatches
 * is left to the caller through setChecked. onMeasure stores the measured size so onDraw can
 * center the circles.
 */
package com.syvatro.live.control.bo2o.whiteboard.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.evdeto.wx.R;
import com.syvatro.live.common.widget.DebouncedClickListener;

public class OnlineWhiteboardPenColorSelectView extends View {
    private OnColorSelectedListener colorSelectListener;

    private @ColorInt
    int color;
    private int borderWidth;
    private @ColorInt
    int borderColor;
    private boolean selected;
    private int normalRadius;
    private int selectedRadius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();

    public interface OnColorSelectedListener {
        void onColorSelected(
                OnlineWhiteboardPenColorSelectView colorSelectView, @ColorInt int color);
    }

    public OnlineWhiteboardPenColorSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnlineWhiteboardPenColorSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OnlineWhiteboardPenColorSelectView);
        selected = typedArray.getBoolean(R.styleable.OnlineWhiteboardPenColorSelectView_penSelected, false);
        // Defaults are raw pixels: radius 19 when normal, 20 when checked, with a 4-pixel border.
        normalRadius = typedArray.getDimensionPixelSize(R.styleable.OnlineWhiteboardPenColorSelectView_penNormalRadius, 19);
        selectedRadius = typedArray.getDimensionPixelSize(R.styleable.OnlineWhiteboardPenColorSelectView_penSelectedRadius, 20);
        color = typedArray.getColor(R.styleable.OnlineWhiteboardPenColorSelectView_penColor, Color.GREEN);
        borderColor = typedArray.getColor(R.styleable.OnlineWhiteboardPenColorSelectView_penBorderColor, Color.WHITE);
        borderWidth = typedArray.getDimensionPixelSize(R.styleable.OnlineWhiteboardPenColorSelectView_penBorderWidth, 4);
        typedArray.recycle();

        setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                selected = true;
                if(colorSelectListener != null) {
                    colorSelectListener.onColorSelected(OnlineWhiteboardPenColorSelectView.this, color);
                }
                // The listener runs before the redraw, so it can uncheck a previous swatch within
                // the same tap.
                postInvalidate();
            }
        });
    }

    public @ColorInt int getColor() {
        return color;
    }

    public void setChecked(boolean selected) {
        this.selected = selected;
        postInvalidate();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener colorSelectListener) {
        this.colorSelectListener = colorSelectListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int radius = 0;
        // A checked swatch uses selectedRadius, 20 against 19 by default, so the chosen color
        // draws one pixel larger.
        if (selected) {
            radius = selectedRadius;
        } else {
            radius = normalRadius;
        }

        int centerX = bounds.centerX();
        int centerY = bounds.centerY();

        paint.setColor(borderColor);
        // The border circle is drawn at full radius, then the color circle on top at radius minus
        // borderWidth, leaving a ring; with defaults that is a 16-pixel color disc inside a
        // 20-pixel white one.
        canvas.drawCircle(centerX, centerY, radius, paint);

        paint.setColor(color);
        canvas.drawCircle(centerX, centerY, radius - borderWidth, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bounds span the measured view from 0,0, so the circles sit at its center with padding
        // not subtracted.
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
