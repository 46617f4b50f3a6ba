/*
 * Forwards each call to ScreenUtils: the three dp methods return ScreenUtils.dp2px for the same
 * arguments, and measureView returns the view's unconstrained {width, height}.
 */
package com.syvatro.live.util;

import android.content.Context;
import android.view.View;

/** dp conversions and view measures, as {@link ScreenUtils} gives them. */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        return ScreenUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return ScreenUtils.dp2px(context, dp);
    }

    public static int dpToInt(Context context, float dp) {
        return ScreenUtils.dp2px(context, dp);
    }

    public static int[] measureView(View view) {
        return ScreenUtils.measureView(view);
    }
}
