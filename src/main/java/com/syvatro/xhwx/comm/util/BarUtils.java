package com.syvatro.xhwx.comm.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Sizes and places of the status and navigation bars, in pixels.
 */
public class BarUtils {

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    /** Height of the navigation bar the display shows, 0 when it has none. */
    public static int getNavigationBarHeight(Context context) {
        Point gap = navigationGap(context);
        return gap.y > 0 ? gap.y : 0;
    }

    /** Width of a navigation bar standing at the side (landscape), 0 when there is none. */
    public static int getNavigationBarWidth(Context context) {
        Point gap = navigationGap(context);
        return gap.x > 0 ? gap.x : 0;
    }

    public static boolean isNavigationBarRight(Activity activity) {
        return getNavigationBarWidth(activity) > 0 && rotation(activity) != Surface.ROTATION_270;
    }

    public static boolean isNavigationBarBottom(Activity activity) {
        return getNavigationBarHeight(activity) > 0;
    }

    public static boolean hasNavigationBarPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE
                && getNavigationBarHeight(context) > 0;
    }

    public static boolean hasNavigationBarLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && (getNavigationBarWidth(context) > 0 || getNavigationBarHeight(context) > 0);
    }

    /** The display's real size less its usable size: the space the navigation bar takes. */
    private static Point navigationGap(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return new Point();
        }
        Display display = windowManager.getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        return new Point(real.x - usable.x, real.y - usable.y);
    }

    private static int rotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager == null ? Surface.ROTATION_0 : windowManager.getDefaultDisplay().getRotation();
    }

    private static int systemDimen(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
