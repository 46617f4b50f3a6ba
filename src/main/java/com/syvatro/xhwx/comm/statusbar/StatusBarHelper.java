/*
 * Static wrappers that forward each call to StatusBarUtils or BarUtils and keep no state. Several
 * names are aliases of one call. setLightMode and setDarkStatusBarText both pass their flag
 * unchanged to setLightStatusBar. setStatusBarStyle and setStatusBar both go through
 * setTransparentStatusBar.
 */
package com.syvatro.xhwx.comm.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;

import com.syvatro.xhwx.comm.util.BarUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;

/**
 * Status bar styles as the screens ask for them, on top of {@link StatusBarUtils}.
 */
public class StatusBarHelper {

    public static int getStatusBarHeight(Context context) {
        return BarUtils.getStatusBarHeight(context);
    }

    public static void hideSystemUi(Activity activity) {
        StatusBarUtils.setImmersiveFullScreen(activity);
    }

    /**
     * This goes to setStatusBarColor while setColor goes to setStatusBarColor2, so the two are
     * different calls and can't be swapped for each other.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        StatusBarUtils.setStatusBarColor(activity, color);
    }

    public static void setColor(Activity activity, int color) {
        StatusBarUtils.setStatusBarColor2(activity, color);
    }

    public static void setSystemBarColor(Activity activity, int color) {
        StatusBarUtils.setSystemBarColor(activity, color);
    }

    /** light: dark icons, for a light background. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        StatusBarUtils.setLightStatusBar(activity, light);
    }

    public static void setLightMode(Activity activity, boolean light) {
        StatusBarUtils.setLightStatusBar(activity, light);
    }

    /**
     * The flag is passed as is, so dark true asks for the same light mode as setLightStatusBar
     * with true, which gives dark icons.
     */
    public static void setDarkStatusBarText(Activity activity, boolean dark) {
        StatusBarUtils.setLightStatusBar(activity, dark);
    }

    /** A transparent status bar over the content; dark: dark text on it. */
    public static void setTransparentStatusBar(Activity activity, boolean dark) {
        // The transparent color is set before the icon mode, and the dark flag is passed on
        // unchanged.
        StatusBarUtils.setStatusBarColor2(activity, Color.TRANSPARENT);
        StatusBarUtils.setLightStatusBar(activity, dark);
    }

    public static void setStatusBarStyle(Activity activity, boolean dark) {
        setTransparentStatusBar(activity, dark);
    }

    public static void setStatusBar(Activity activity, boolean dark) {
        setTransparentStatusBar(activity, dark);
    }
}
