package com.syvatro.live.common.widget.indicator;

import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * 插值器工具类
 */
public class InterpolatorUtils {
    public static final Interpolator interpolator = new FastOutSlowInInterpolator();

    /**
     * 插值
     *
     * @param start  起始位置
     * @param end    结束位置
     * @param amount 当前百分比进度
     * @return 当前位置批插值
     */
    public static int lerp(final int start, final int end, final float amount) {
        // Rounds the scaled distance: lerp(0, 10, 0.25f) gives 3, since 2.5 rounds up. An amount
        // outside 0 to 1 extrapolates.
        return start + Math.round(amount * (end - start));
    }
}
