/*
 * Gives screen and bar measures, dp-to-pixel values and view positions through DisplayUtils and
 * BarUtils, and measures views itself in measureView. Several methods are aliases: dp2px and
 * dpToPx return the same value, as do getViewLocation, getLocationOnScreen and getLocation.
 */
package com.syvatro.live.util;

import android.content.Context;
import android.view.View;

import com.syvatro.xhwx.comm.util.BarUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;

/**
 * dp conversions, screen and view measures, in pixels.
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getStatusBarHeight(Context context) {
        return BarUtils.getStatusBarHeight(context);
    }

    public static boolean isPortrait(Context context) {
        return DisplayUtils.isPortrait(context);
    }

    public static boolean hasNavigationBar(Context context) {
        // Counts a navigation bar as present when BarUtils reports either a positive height or a
        // positive width for it.
        return BarUtils.getNavigationBarHeight(context) > 0 || BarUtils.getNavigationBarWidth(context) > 0;
    }

    /** The view's top-left corner on screen: {x, y}. */
    public static int[] getViewLocation(View view) {
        return DisplayUtils.getViewLocation(view);
    }

    public static int[] getLocationOnScreen(View view) {
        return DisplayUtils.getViewLocation(view);
    }

    public static int[] getLocation(View view) {
        return DisplayUtils.getViewLocation(view);
    }

    /** The size the view wants when nothing limits it: {width, height}. */
    public static int[] measureView(View view) {
        // Size 0 with UNSPECIFIED places no limit, so the view reports the size its content asks
        // for in both directions.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // measure stores the result in the view, where getMeasuredWidth and getMeasuredHeight read
        // it back.
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }
}
