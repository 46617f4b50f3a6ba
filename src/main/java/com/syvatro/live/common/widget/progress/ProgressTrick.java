/*
 * View that prepares a white, anti-aliased stroke paint from either constructor, while onDraw only
 * does View's own drawing.
 */
package com.syvatro.live.common.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.syvatro.xhwx.comm.util.DisplayUtils;

public class ProgressTrick extends View{

    private float progress = 0f;
    private int strokeWidth;
    private Paint paint;

    public ProgressTrick(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context){
        paint =new Paint();
        paint.setColor(Color.WHITE);
        // Five dp is converted to pixels with DisplayUtils, so the stroke scales with screen
        // density, and the pixel value is kept in strokeWidth.
        strokeWidth = DisplayUtils.dp2px(context,5.0F);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public ProgressTrick(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }
}
