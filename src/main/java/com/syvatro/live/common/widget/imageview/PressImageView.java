/*
 * An image view that, when enabled by an XML attribute, paints a press overlay on top of itself in
 * one of three shapes. PressDrawHelper draws the overlay, and the pressed flag is refreshed
 * through it whenever the drawable state changes.
 */
package com.syvatro.live.common.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evdeto.wx.R;
import com.syvatro.live.common.widget.presslayout.PressDrawHelper;

public class PressImageView extends ImageView {

    private int pressStyle = 0;
    private int pressRadius = 0;
    /**
     * The default overlay is black at alpha 0x66, about 40% opaque.
     */
    private int pressColor = 0x66000000;
    private boolean pressed = false;
    private boolean pressEnabled = false;

    public PressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public PressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    /**
     * Each attribute falls back to the field's initial value when absent, and the array is
     * recycled right after reading.
     */
    private void initAttrs(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PressView);
        pressEnabled = a.getBoolean(R.styleable.PressView_press_enabled, pressEnabled);
        pressStyle = a.getInt(R.styleable.PressView_press_style, pressStyle);
        pressRadius = a.getDimensionPixelSize(R.styleable.PressView_press_radius, pressRadius);
        pressColor = a.getColor(R.styleable.PressView_press_color, pressColor);
        a.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // The overlay is drawn after the image, so it sits on top.
        super.draw(canvas);
        if(!pressEnabled){
            return;
        }
        // Style 2 is an oval, 1 a rounded rect of pressRadius and 0 a plain rect; any other value
        // draws no overlay.
        if(2 == pressStyle){
            PressDrawHelper.drawPressedOval(this, canvas, pressColor);
        }else if(1 == pressStyle){
            PressDrawHelper.drawPressedRoundRect(this, canvas, pressColor, pressRadius);
        }else if(0 == pressStyle){
            PressDrawHelper.drawPressedRect(this, canvas, pressColor);
        }
    }

    @Override
    public void refreshDrawableState() {
        // The pressed flag is updated before the superclass refresh runs.
        pressed = PressDrawHelper.refreshPressed(this, pressed);
        super.refreshDrawableState();
    }
}
