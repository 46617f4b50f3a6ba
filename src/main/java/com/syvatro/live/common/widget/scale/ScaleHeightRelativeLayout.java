package com.syvatro.live.common.widget.scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose height follows its width: height = width x the height scale. A scale of
 * zero or below leaves the height to the layout params.
 */
public class ScaleHeightRelativeLayout extends RelativeLayout {

    private float heightScale = -1f;

    public ScaleHeightRelativeLayout(Context context) {
        super(context);
    }

    public ScaleHeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleHeightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeightScale(float heightScale) {
        this.heightScale = heightScale;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightScale > 0f) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) * heightScale);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
