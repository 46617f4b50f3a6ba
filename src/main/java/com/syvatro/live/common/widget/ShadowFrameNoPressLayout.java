/*
 * A plain FrameLayout counterpart of the shadow frame, without press handling, that draws one
 * rounded-rect or oval shape with a drop shadow under its children and can fix its height from its
 * width. The constructor reads the shared attributes through initAttrs. For type 1 or 2, initAttrs
 * calls the matching setter, which builds the paint, stores offsets and radii, and turns on a
 * software layer. onDraw paints the shape inset for the shadow, and onMeasure replaces the height
 * spec when the ratio is positive.
 */
package com.syvatro.live.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdeto.wx.R;

/**
 * 带阴影效果的FrameLayout
 * （不带按压效果）
 */

public class ShadowFrameNoPressLayout extends FrameLayout {

    /**
     * Width over height; -1 or any value not above zero keeps the incoming height spec.
     */
    private float aspectRatio = -1;

    private Paint shadowPaint;
    private int shadowType = 0;

    private float shadowDx;
    private float shadowDy;
    private float shadowRadius;
    private float cornerRadius;

    public ShadowFrameNoPressLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowFrameNoPressLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle, 0);
    }

    /**
     * Uses the ShadowFrameLayout styleable. Type 1 gives a rounded rect, type 2 an oval, and anything else draws no shape.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowFrameLayout, defStyle, defStyleRes);
        aspectRatio = typedArray.getFloat(R.styleable.ShadowFrameLayout_sfl_whRatio, -1);
        // The type is set again by the setter it selects; if neither branch runs, shadowPaint
        // stays null and onDraw draws no shape.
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
        // Truncating division: width 250 at ratio 2 gives 125, and at ratio 0.5 gives 500, so the
        // layout can come out taller than it is wide.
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
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(0x00000000);
    }

    public void setRoundRectShadow(int contentColor, int shadowColor, float dx, float dy, float shadowRadius, float cornerRadius) {
        // A later call replaces the whole paint, so no color or shadow setting from the earlier
        // shape carries over.
        shadowType = 1;
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(contentColor);
        shadowPaint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
        shadowDx = dx;
        shadowDy = dy;
        this.shadowRadius = shadowRadius;
        this.cornerRadius = cornerRadius;
        // Software rendering lets the paint's shadow layer show on the drawn shape, and the
        // transparent background color gives the view a background so onDraw is called, leaving
        // the shape as the only visible fill.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(0x00000000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before the child views are drawn, so the shape sits beneath them.
        super.onDraw(canvas);
        if (shadowType == 1) {
            int w = getWidth();
            int h = getHeight();
            if (w > 0 && h > 0) {
                // Left and top are shadowRadius minus the offset, right and bottom subtract radius
                // plus offset: with h 100, radius 8 and dy 6, the rect spans 2 to 86, and the
                // shadow moved down 6 and blurred 8 reaches 0 to 100.
                RectF rectF = new RectF(shadowRadius - shadowDx, shadowRadius - shadowDy, w - (shadowRadius + shadowDx), h - (shadowRadius + shadowDy));
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, shadowPaint);
            }
        } else if (shadowType == 2) {
            int w = getWidth();
            int h = getHeight();
            if (w > 0 && h > 0) {
                // The oval uses the same inset rectangle, so its axes are the view size minus
                // twice the shadow radius.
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
