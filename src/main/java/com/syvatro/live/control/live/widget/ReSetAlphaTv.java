/*
 * Behaves as the NetSchoolTextView it extends and only adds error-level log lines: after draw and
 * onDraw it logs the text paint's alpha, after measuring the measured width, and after setAlpha
 * the new view alpha. Each override calls super first, so layout and rendering are unchanged.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.syvatro.live.common.widget.textview.NetSchoolTextView;

public class ReSetAlphaTv extends NetSchoolTextView {


    public ReSetAlphaTv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Log.e("ReSetAlphaTv", "draw: "+getPaint().getAlpha());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e("ReSetAlphaTv", "onDraw: "+getPaint().getAlpha());

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.e("onMeasure", "setAlpha: "+getMeasuredWidth());
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        Log.e("ReSetAlphaTv", "setAlpha: "+alpha);

    }

    public ReSetAlphaTv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
