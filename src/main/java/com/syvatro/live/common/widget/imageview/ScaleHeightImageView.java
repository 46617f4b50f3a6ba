/*
 * An image view that can derive its height from its measured width, using a width-to-height ratio
 * from XML or setHeightRatio; without a positive ratio it measures like a plain image view.
 */
package com.syvatro.live.common.widget.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evdeto.wx.R;

public class ScaleHeightImageView extends ImageView {

    /**
     * Width divided by height; -1, or any value at or below zero, turns the scaling off.
     */
    private float heightRatio = -1;

    public ScaleHeightImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView, defStyle, 0);
        heightRatio = a.getFloat(R.styleable.ScaleImageView_scale_whRatio, -1.0F);
        a.recycle();
    }

    private int makeHeightMeasureSpec(int widthMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // A width of 300 with a ratio of 1.5 gives an exact height of 200; fractions are
        // truncated.
        int heightSize = (int)((float)widthSize / heightRatio);
        return MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
    }

    public void setHeightRatio(float ratio) {
        heightRatio = ratio;
        // Remeasures so the new ratio applies.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(heightRatio > 0f){
            super.onMeasure(widthMeasureSpec, makeHeightMeasureSpec(widthMeasureSpec));
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
