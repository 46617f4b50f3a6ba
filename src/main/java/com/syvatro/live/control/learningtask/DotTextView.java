/*
 * Text view that can paint a filled round dot in its top-right corner, in space it always reserves
 * by growing its measured size. setDotVisible switches the dot and asks for a redraw, and onDraw
 * paints it.
 */
package com.syvatro.live.control.learningtask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

public class DotTextView extends AppCompatTextView {

    private boolean dotVisible = false;

    private Paint dotPaint = new Paint();

    private int dotSize;

    public DotTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs , 0);
    }

    /**
     * Returns early when the state is unchanged, so repeated calls cause no redraw.
     */
    public void setDotVisible(boolean isShowDot) {
        if(dotVisible == isShowDot){
            return;
        }
        this.dotVisible = isShowDot;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dotVisible) {
            // The circle's centre sits half a dot in from the right and top edges, with radius
            // half a dot: with dotSize 16 it spans x from width−16 to width and y from 0 to 16.
            canvas.drawCircle(getWidth() - dotSize/2, dotSize/2, dotSize / 2, dotPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // dotSize is added to both sides even while the dot is hidden, so toggling it never
        // changes the view's size.
        setMeasuredDimension(getMeasuredWidth()  + dotSize, getMeasuredHeight() + dotSize);
    }

    public DotTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(context.getResources().getColor(R.color.color_FD7663));
        dotSize = DisplayUtils.dp2px(getContext(), 8.0F);
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
