/*
 * Works out the navigation bar height in pixels, and returns 0 when a global system setting says
 * the bar is hidden. The height comes from the platform's navigation_bar_height dimension
 * resource. The hidden check reads an integer from Settings.Global under a key chosen from the
 * device brand.
 */
package com.syvatro.live.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 导航栏相关工具类
 */
public class NavigationBarUtils {

    /**
     * 取当前设备导航条高度，但如果当前导航条没有显示（如全面屏设置行为）， 则返回的值为0。
     */
    public static int getVisibleNavigationBarHeight(Context context) {
        if (isNavigationBarHidden(context)) {
            return 0;
        }
        return getNavigationBarHeight(context);
    }

    public static int getNavigationBarHeight(Context context) {
        return getNavigationBarHeightByResource(context);
    }

    /**
     * 取系统中NavigationBar的实际高度
     *
     * @return 像素单位高度
     */
    public static int getNavigationBarHeightByResource(Context context) {
        int resourceId =
                context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // A resource id of 0 means the dimension does not exist, so the height is reported as 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 当前设备导航栏是否隐藏
     */
    public static boolean isNavigationBarHidden(Context context) {
        // A missing setting reads as 0, which counts as visible; any nonzero value counts as
        // hidden.
        return Settings.Global.getInt(context.getContentResolver(), getNavigationBarKey(), 0) != 0;
    }

    /**
     * 获取导航栏关键字
     * 不同的手机厂商可能不太一样
     */
    public static String getNavigationBarKey() {
        String brand = Build.BRAND;
        String navBarKey;
        // An empty brand and any brand not matched below share the same default key.
        if (TextUtils.isEmpty(brand)) {
            navBarKey = "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("HUAWEI")) {
            navBarKey = "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("XIAOMI")) {
            navBarKey = "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("VIVO")) {
            navBarKey = "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("OPPO")) {
            navBarKey = "navigation_gesture_on";
        } else {
            navBarKey = "navigationbar_is_min";
        }

        return navBarKey;
    }
}
