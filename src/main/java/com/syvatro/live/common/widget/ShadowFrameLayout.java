/*
 * A pressable frame that can draw a filled rounded-rect or oval shape with a drop shadow behind
 * its children, and can force its height from its width. initAttrs reads the layout attributes
 * once in the constructor and, for shadow type 1 or 2, calls the matching setter, which builds the
 * paint and switches the view to a software layer. onDraw then paints the shape inset so the
 * offset shadow fits inside the view. onMeasure swaps in an exact height when a positive ratio is
 * set. The setters may also be called later to change the shadow.
 */
package com.syvatro.live.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdeto.wx.R;
import com.syvatro.live.common.widget.presslayout.PressFrameLayout;

/**
 * 带阴影效果的FrameLayout
 */

public class ShadowFrameLayout extends PressFrameLayout {

    /**
     * Width divided by height; zero or below, as with the -1 default, leaves measuring to the
     * parent class.
     */
    private float aspectRatio = -1;

    private Paint shadowPaint;
    private int shadowType = 0;

    private float shadowDx;
    private float shadowDy;
    private float shadowRadius;
    private float cornerRadius;

    public ShadowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle, 0);
    }

    /**
     * Shadow type 1 is a rounded rect, 2 is an oval, and any other value draws nothing.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Offsets and radii are read as whole pixels and colors default to fully transparent, so a
        // missing color yields no visible shape or shadow.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowFrameLayout, defStyle, defStyleRes);
        aspectRatio = typedArray.getFloat(R.styleable.ShadowFrameLayout_sfl_whRatio, -1);
        shadowType = typedArray.getInt(R.styleable.ShadowFrameLayout_sfl_shadowType, 0);
        if (shadowType == 1) {
            setRoundRectShadow(typedArray.getColor(R.styleable.ShadowFrameLayout_sfl_contentColor, 0x00000000),
                    typedArray.getColor(R.styleable.ShadowFrameLayout_sfl_shadowColor, 0x00000000),
                    typedArray.getDimensionPixelSize(R.styleable.ShadowFrameLayout_sfl_dx, 0),
                    typedArray.getDimensionPixelSize(R.styleable.ShadowFrameLayout_sfl_dy, 0),
                    typedArray.getDimensionPixelSize(R.styleable.ShadowFrameLayout_sfl_shadowRadius, 0),
                    typedArray.getDimensionPixelSize(R.styleable.ShadowFrameLayout_sfl_cornerRadius, 0));
        } else if (shadowType == 2) {
            setOvalShadow(typedArray.getColor(R.styleable.ShadowFrameLayout_sfl_contentColor, 0x00000000),
                    typedArray.getColor(R.styleable.ShadowFrameLayout_sfl_shadowColor, 0x00000000),
                    typedArray.getDimensionPixelSize(R.styleable.ShadowFrameLayout_sfl_dx, 0),
                    typedArray.getDimensionPixelSize(R.styleable.ShadowFrameLayout_sfl_dy, 0),
                    typedArray.getDimensionPixelSize(R.styleable.ShadowFrameLayout_sfl_shadowRadius, 0));
        }
        typedArray.recycle();
    }

    private int getRatioMeasureSpec(int widthMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 300 with ratio 1.5 gives an exact height of 200; the cast truncates, so
        // 301 / 1.5 also gives 200.
        int height = (int) (width / aspectRatio);
        return MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    }

    public void setOvalShadow(int contentColor, int shadowColor, float dx, float dy, float shadowRadius) {
        shadowType = 2;
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(contentColor);
        shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        shadowDx = dx;
        shadowDy = dy;
        this.shadowRadius = shadowRadius;
        // The software layer lets the paint's shadow layer render on the drawn shape; the
        // transparent background color gives the view a non-null background so its own onDraw
        // runs, while the shape supplies the visible fill.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(0x00000000);
    }

    public void setRoundRectShadow(int contentColor, int shadowColor, float dx, float dy, float shadowRadius, float cornerRadius) {
        shadowType = 1;
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(contentColor);
        shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        shadowDx = dx;
        shadowDy = dy;
        this.shadowRadius = shadowRadius;
        this.cornerRadius = cornerRadius;
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(0x00000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing after super.onDraw but before the children are dispatched places the shape
        // behind the child views.
        super.onDraw(canvas);
        if (shadowType == 1) {
            int w = getWidth();
            int h = getHeight();
            if (w > 0 && h > 0) {
                // The shape is inset by the shadow radius and moved against the offset: w 200,
                // radius 10, dx 4 gives left 6 and right 186, so the shadow, shifted 4 and blurred
                // 10, spans 0 to 200.
                RectF rectF = new RectF(shadowRadius - shadowDx, shadowRadius - shadowDy, w - (shadowRadius + shadowDx), h - (shadowRadius + shadowDy));
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, shadowPaint);
            }
        } else if (shadowType == 2) {
            int w = getWidth();
            int h = getHeight();
            if (w > 0 && h > 0) {
                RectF rectF = new RectF(shadowRadius - shadowDx, shadowRadius - shadowDy, w - (shadowRadius + shadowDx), h - (shadowRadius + shadowDy));
                canvas.drawOval(rectF, shadowPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            int newHeightMeasureSpec = getRatioMeasureSpec(widthMeasureSpec);
            super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
