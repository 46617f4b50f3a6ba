/*
 * A LineShape drawn with 8-unit dashes and 8-unit gaps, starting 4 units into the pattern.
 */
package com.syvatro.live.board.shape;

import android.graphics.DashPathEffect;
import android.view.View;

/**
 * 虚线 变体
 */
public class DashedLineShape extends LineShape {

    public DashedLineShape(View view, int color, float strokeWidth) {
        super(view, color, strokeWidth);
        paint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 4));
    }
}
