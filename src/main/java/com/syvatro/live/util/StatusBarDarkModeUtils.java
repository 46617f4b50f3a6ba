/*
 * Switches status bar icons between dark and light on two vendor systems through reflection. It
 * tries one vendor's window method first and the other's layout-param flag second. Each attempt
 * returns false when the class, field or method it needs is absent, so setStatusBarDarkIcon
 * returns false on devices with neither.
 */
package com.syvatro.live.util;

import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 状态栏字体模式
 */

public class StatusBarDarkModeUtils {


    /**
     * 魅族手机
     */
    private static boolean setMeizuDarkIcon(Window window, boolean dark) {
        boolean result = false;
        // A missing field throws a reflective exception that is swallowed and leaves the result
        // false; Errors are printed.
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The flag is a static field, so it is read with a null receiver; the bit is then set
            // or cleared in the window's own flag field and the params are applied again.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= (~bit);
            }
            meizuFlags.setInt(lp, value);
            window.setAttributes(lp);
            result = true;
        } catch (Exception e) {

        } catch (Error e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 小米手机
     */
    private static boolean setMiuiDarkIcon(Window window, boolean dark) {
        boolean result = false;
        Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask: the flag as both sets it, while 0 with the
            // flag as mask clears it.
            if (dark) {
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
            }
            result = true;
        } catch (Exception e) {

        } catch (Error e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 设置状态栏字体icon
     */
    public static boolean setStatusBarDarkIcon(Window window, boolean dark) {
        // The second vendor path is tried only when the first one fails.
        if (setMiuiDarkIcon(window, dark)) {
            return true;
        } else if (setMeizuDarkIcon(window, dark)) {
            return true;
        }
        return false;
    }
}
