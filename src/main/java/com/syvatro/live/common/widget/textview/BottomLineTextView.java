/*
 * Text view that draws a line under its text, but only while it is selected. The line's colour,
 * length, thickness and offset below the first baseline come from bltv_* attributes. When the
 * height isn't fixed, onMeasure adds room below the text. onDraw then places the line either near
 * the bottom edge or a set distance below the first baseline.
 */
package com.syvatro.live.common.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.evdeto.wx.R;

/**
 * @describe 底部下划线
 */
public class BottomLineTextView extends AppCompatTextView {
    //线的背景色
    private int lineColor;
    //线的长度
    private int lineLength;
    //线的高度
    private int lineHeight;
    //线的画笔
    private Paint linePaint = new Paint();
    //线距离基线的偏移量
    private int lineOffset;

    public BottomLineTextView(Context context) {
        this(context, null);
    }

    /**
     * Returns the underline thickness rather than the text line height, so any caller of
     * getLineHeight on this view gets the underline value.
     */
    @Override
    public int getLineHeight() {
        return lineHeight;
    }

    public BottomLineTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This colour is replaced below by lineColor, which defaults to the same resource.
        linePaint.setColor(getResources().getColor(R.color.color_00C55D));
        linePaint.setStyle(Paint.Style.FILL);
        //读取attrs文件
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs,
                com.evdeto.wx.R.styleable.BottomLineTextView);
        lineColor = typedArray.getColor(com.evdeto.wx.R.styleable.BottomLineTextView_bltv_lineColor, getResources().getColor(R.color.color_00C55D));
        // The default of -1 means no length was given, so onDraw spans the full width.
        lineLength = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.BottomLineTextView_bltv_lineLength, -1);
        lineHeight = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.BottomLineTextView_bltv_lineHeight, getResources().getDimensionPixelSize(R.dimen.dp_2));
        lineOffset = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.BottomLineTextView_bltv_lineOffset, 0);
        linePaint.setStrokeWidth(lineHeight);
        linePaint.setColor(lineColor);
        typedArray.recycle();

    }

    //在文字下方绘制线条
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View view = this;
        if (!view.isSelected()) {
            return;
        }
        int startX = 0;
        int endX = getWidth();
        // Centres the line, e.g. width 200 and lineLength 40 draw from x 80 to x 120.
        if(lineLength > 0){
            startX = getWidth() / 2 - lineLength/2;
            endX = getWidth() / 2 + lineLength/2;
        }
        int startY = getHeight() - lineHeight;
        // With a positive offset the line follows the first text line, e.g. baseline 30 and offset
        // 6 put it at y 36; otherwise its centre sits lineHeight above the bottom edge.
        if(lineOffset > 0){
            startY = getLayout().getLineBaseline(0) + lineOffset;
        }
        canvas.drawLine(startX, startY, endX, startY, linePaint);
    }

    //onMeasure调用在onDraw之前，在这里面增加控件高度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //判断高度测量模式是否为MeasureSpec.EXACTLY，高度精确值具体高度或match_parent
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(getMeasuredWidth(),
                    getMeasuredHeight() + getResources().getDimensionPixelSize(R.dimen.dp_4) + lineHeight);
        }
    }

    /**
     * Changes only the field read by onDraw and onMeasure; the paint's stroke width stays as set
     * in the constructor, and no relayout or redraw is requested.
     */
    @Override
    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }
}
