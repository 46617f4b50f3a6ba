/*
 * A rounded image view that sets its width from its measured height by a ratio, the mirror of
 * ScaleHeightRoundImageView, and can draw a press overlay over the image. The constructor reads
 * the ratio and the press settings from two styleable sets. Measuring replaces the width spec only
 * when the ratio is positive, and drawing adds the overlay only when pressing is enabled.
 */
package com.syvatro.live.common.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.evdeto.wx.R;
import com.syvatro.live.common.widget.imageview.round.RoundedImageView;
import com.syvatro.live.common.widget.presslayout.PressDrawHelper;

/**
 * 按比例缩放宽度的圆角ImageView
 */
public class ScaleWidthRoundImageView extends RoundedImageView {

    /**
     * Width over height; -1, or any non-positive value, keeps the normal width measurement.
     */
    private float widthRatio = -1;
    private int pressStyle = 0;
    private int pressRadius = 0;
    /**
     * Defaults to 0, which is fully transparent, so an overlay is visible only when the color
     * attribute is set.
     */
    private int pressColor = 0;
    private boolean pressed = false;
    private boolean pressEnabled = false;

    public ScaleWidthRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleWidthRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView, defStyle, 0);
        // Same attribute as the height-scaling views, but here it multiplies the height.
        widthRatio = a.getFloat(R.styleable.ScaleImageView_scale_whRatio, -1.0F);
        a.recycle();

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PressView);
        pressEnabled = array.getBoolean(R.styleable.PressView_press_enabled, pressEnabled);
        pressStyle = array.getInt(R.styleable.PressView_press_style, pressStyle);
        pressRadius = array.getDimensionPixelSize(R.styleable.PressView_press_radius, pressRadius);
        pressColor = array.getColor(R.styleable.PressView_press_color, pressColor);
        array.recycle();
    }

    private int makeWidthMeasureSpec(int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // A height of 200 at a ratio of 1.5 gives an exact width of 300; fractions are truncated,
        // and a height spec of size 0 gives a width of 0.
        int widthSize = (int) ((float) heightSize * widthRatio);
        return MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!pressEnabled) {
            return;
        }
        // Style 2 is an oval, 1 a rounded rect of pressRadius and 0 a plain rect; other values add
        // nothing.
        if (2 == pressStyle) {
            PressDrawHelper.drawPressedOval(this, canvas, pressColor);
        } else if (1 == pressStyle) {
            PressDrawHelper.drawPressedRoundRect(this, canvas, pressColor, pressRadius);
        } else if (0 == pressStyle) {
            PressDrawHelper.drawPressedRect(this, canvas, pressColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthRatio > 0f) {
            // Only the width spec is replaced; the height spec passes through unchanged, so the
            // parent still decides the height.
            super.onMeasure(makeWidthMeasureSpec(heightMeasureSpec), heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void refreshDrawableState() {
        // The pressed flag is refreshed through the helper ahead of the superclass refresh.
        pressed = PressDrawHelper.refreshPressed(this, pressed);
        super.refreshDrawableState();
    }
}
