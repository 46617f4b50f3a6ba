/*
 * Text view driven by nstv_* attributes that can make text fake-bold, size each compound drawable,
 * and widen the spacing of wrapped text. The constructor applies the bold style and the drawable
 * bounds once, reading both from the same TypedArray before recycling it. onMeasure, on its first
 * pass only, adjusts line spacing when the text takes two or more lines and then measures again
 * with the new spacing.
 */
package com.syvatro.live.common.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evdeto.wx.R;

/**
 * @describe 支持自定义drawable尺寸，行间距
 */
public class NetSchoolTextView extends AppCompatTextView {
    //用来记录是否已调整过行距
    private boolean measured = false;
    /**
     * In pixels; -1 when the attribute is unset, which makes onMeasure choose the 3dp or 4dp
     * default by text size.
     */
    private float customLineSpacing;

    public NetSchoolTextView(Context context) {
        this(context, null);
    }

    public NetSchoolTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetSchoolTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //读取attrs文件
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs,
                com.evdeto.wx.R.styleable.NetSchoolTextView);
        int textStyle = typedArray.getInt(com.evdeto.wx.R.styleable.NetSchoolTextView_nstv_textStyle, 0);
        customLineSpacing = typedArray.getDimension(com.evdeto.wx.R.styleable.NetSchoolTextView_nstv_lineSpacing, -1);
        // Only the value 1 of nstv_textStyle is acted on; any other value leaves the paint as it
        // is.
        if (textStyle == 1) {
            getPaint().setFakeBoldText(true);
        }
        applyDrawableBounds(typedArray);
        typedArray.recycle();
    }

    /**
     * 均没有设置宽高时，则设置为drawable默认的长宽
     *
     * @param typedArray
     */
    private void applyDrawableBounds(TypedArray typedArray) {
        // Start and end drawables are read from the relative array and left and right from the
        // absolute one; top and bottom are taken from the absolute array for both branches below.
        Drawable[] drawablesRelative = this.getCompoundDrawablesRelative();
        Drawable[] drawables = this.getCompoundDrawables();
        Drawable drawableLeft = drawables[0];
        Drawable drawableTop = drawables[1];
        Drawable drawableRight = drawables[2];
        Drawable drawableBottom = drawables[3];
        Drawable drawableStart = drawablesRelative[0];
        Drawable drawableEnd = drawablesRelative[2];

        if (drawableLeft != null) {
            int drawableLeftWidth = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.NetSchoolTextView_nstv_drawableLeftWidth, 0);
            int drawableLeftHeight = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.NetSchoolTextView_nstv_drawableLeftHeight, 0);
            // A zero or missing width or height falls back to the drawable's intrinsic size, e.g.
            // a 16dp width with no height gives 16dp by the intrinsic height; bounds always start
            // at 0,0.
            drawableLeft.setBounds(0, 0, drawableLeftWidth == 0 ? drawableLeft.getIntrinsicWidth() : drawableLeftWidth,
                    drawableLeftHeight == 0 ? drawableLeft.getIntrinsicHeight() : drawableLeftHeight);
        }
        if (drawableTop != null) {
            int drawableTopWidth = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.NetSchoolTextView_nstv_drawableTopWidth, 0);
            int drawableTopHeight = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.NetSchoolTextView_nstv_drawableTopHeight, 0);
            drawableTop.setBounds(0, 0, drawableTopWidth == 0 ? drawableTop.getIntrinsicWidth() : drawableTopWidth,
                    drawableTopHeight == 0 ? drawableTop.getIntrinsicHeight() : drawableTopHeight);
        }
        if (drawableRight != null) {
            int drawableRightWidth = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.NetSchoolTextView_nstv_drawableRightWidth, 0);
            int drawableRightHeight = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.NetSchoolTextView_nstv_drawableRightHeight, 0);
            drawableRight.setBounds(0, 0, drawableRightWidth == 0 ? drawableRight.getIntrinsicWidth() : drawableRightWidth,
                    drawableRightHeight == 0 ? drawableRight.getIntrinsicHeight() : drawableRightHeight);
        }
        if (drawableBottom != null) {
            int drawableBottomWidth = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.NetSchoolTextView_nstv_drawableBottomWidth, 0);
            int drawableBottomHeight = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.NetSchoolTextView_nstv_drawableBottomHeight, 0);
            drawableBottom.setBounds(0, 0, drawableBottomWidth == 0 ? drawableBottom.getIntrinsicWidth() : drawableBottomWidth,
                    drawableBottomHeight == 0 ? drawableBottom.getIntrinsicHeight() : drawableBottomHeight);
        }
        if (drawableStart != null) {
            int drawableStartWidth = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.NetSchoolTextView_nstv_drawableStartWidth, 0);
            int drawableStartHeight = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.NetSchoolTextView_nstv_drawableStartHeight, 0);
            drawableStart.setBounds(0, 0, drawableStartWidth == 0 ? drawableStart.getIntrinsicWidth() : drawableStartWidth,
                    drawableStartHeight == 0 ? drawableStart.getIntrinsicHeight() : drawableStartHeight);
        }
        if (drawableEnd != null) {
            int drawableEndWidth = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.NetSchoolTextView_nstv_drawableEndWidth, 0);
            int drawableEndHeight = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.NetSchoolTextView_nstv_drawableEndHeight, 0);
            drawableEnd.setBounds(0, 0, drawableEndWidth == 0 ? drawableEnd.getIntrinsicWidth() : drawableEndWidth,
                    drawableEndHeight == 0 ? drawableEnd.getIntrinsicHeight() : drawableEndHeight);
        }

        // Passing the drawables back makes the view lay out with their new bounds. Relative
        // drawables win: when any start or end drawable exists, left and right ones are not
        // passed, while top and bottom are passed either way.
        if (drawableStart != null || drawableEnd != null) {
            this.setCompoundDrawablesRelative(drawableStart, drawableTop, drawableEnd, drawableBottom);
        } else if (drawableLeft != null || drawableTop != null || drawableRight != null || drawableBottom != null) {
            this.setCompoundDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs once per view, so later text changes that alter the line count don't readjust the
        // spacing.
        if (!measured) {
            /**
             * 多行文本时调整行距
             */
            if(getLineCount() > 1){
                //未指定行距时，18dp及以上字号用4dp行距，否则用3dp
                float spacing = customLineSpacing >= 0 ? customLineSpacing :
                        getTextSize() >= getResources().getDimension(R.dimen.dp_18) ? getResources().getDimension(R.dimen.dp_4) : getResources().getDimension(R.dimen.dp_3);
                // The extra spacing is the wanted gap plus whatever the font's full height exceeds
                // the current baseline distance by. Example: bottom minus top 30, baselines 28
                // apart and spacing 4 give an extra of 6.
                Paint.FontMetricsInt fontMetricsInt = getPaint().getFontMetricsInt();
                float ascentHeight = fontMetricsInt.bottom - fontMetricsInt.top;
                float lineBaseline = getLayout().getLineBaseline(1) - getLayout().getLineBaseline(0);
                // A multiplier of 1 replaces any spacing extra or multiplier set in XML with this
                // computed value.
                setLineSpacing(spacing + (ascentHeight - lineBaseline), 1);
                // Measures again so the reported size includes the new spacing, since the first
                // pass used the old layout.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            measured = true;
        }
    }
}
