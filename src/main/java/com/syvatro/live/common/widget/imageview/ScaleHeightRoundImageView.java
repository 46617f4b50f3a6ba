/*
 * A rounded image view that sets its height from its width by a ratio and can draw a press
 * overlay, combining the ratio scaling of ScaleHeightImageView with the press drawing of
 * PressImageView. The constructor reads the ratio and the press settings from two separate
 * styleable sets. Measuring uses the ratio only when it is positive, and drawing adds the overlay
 * after the rounded image only when pressing is enabled.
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
 * 按比例缩放高度的圆角ImageView
 */
public class ScaleHeightRoundImageView extends RoundedImageView {

    private float heightRatio = -1;
    private int pressStyle = 0;
    private int pressRadius = 0;
    /**
     * Unlike in PressImageView, the default overlay color is 0, which is fully transparent, so the
     * color attribute is needed for a visible overlay.
     */
    private int pressColor = 0;
    private boolean pressed = false;
    private boolean pressEnabled = false;

    public ScaleHeightRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleHeightRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The ratio is read with defStyle; the press attributes below are read without it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView, defStyle, 0);
        heightRatio = a.getFloat(R.styleable.ScaleImageView_scale_whRatio, -1.0F);
        a.recycle();

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PressView);
        pressEnabled = array.getBoolean(R.styleable.PressView_press_enabled, pressEnabled);
        pressStyle = array.getInt(R.styleable.PressView_press_style, pressStyle);
        pressRadius = array.getDimensionPixelSize(R.styleable.PressView_press_radius, pressRadius);
        pressColor = array.getColor(R.styleable.PressView_press_color, pressColor);
        array.recycle();
    }

    private int makeHeightMeasureSpec(int widthMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Height is width divided by the ratio, truncated: a width of 360 at a ratio of 1.6 gives
        // 225.
        int heightSize = (int)((float)widthSize / heightRatio);
        return MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if(!pressEnabled){
            return;
        }
        // Style 2 is an oval, 1 a rounded rect of pressRadius and 0 a plain rect; other values
        // draw nothing.
        if(2 == pressStyle){
            PressDrawHelper.drawPressedOval(this, canvas, pressColor);
        }else if(1 == pressStyle){
            PressDrawHelper.drawPressedRoundRect(this, canvas, pressColor, pressRadius);
        }else if(0 == pressStyle){
            PressDrawHelper.drawPressedRect(this, canvas, pressColor);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(heightRatio > 0f){
            super.onMeasure(widthMeasureSpec, makeHeightMeasureSpec(widthMeasureSpec));
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setHeightRatio(float ratio) {
        heightRatio = ratio;
        // Takes effect at the next measure, which this call requests.
        requestLayout();
    }

    @Override
    public void refreshDrawableState() {
        // The pressed flag is refreshed ahead of the superclass call.
        pressed = PressDrawHelper.refreshPressed(this, pressed);
        super.refreshDrawableState();
    }
}
