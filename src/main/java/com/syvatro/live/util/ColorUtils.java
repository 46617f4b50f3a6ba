package com.syvatro.live.util;

public class ColorUtils {
    /**
     * 转换 opaque color, 在colorRes基础上不透明的颜色值
     *
     * @param colorRes 颜色值
     * @return 不透明的颜色值
     */
    public static int toOpaqueColor(int colorRes) {
        // Forces alpha to 0xFF and keeps RGB: 0x00123456 becomes 0xFF123456.
        return 0xFF000000 | colorRes;
    }


    public static int dpToPx(float dp) {
        // Rounds half up: 2.4 gives 2, 2.5 gives 3.
        return (int) (dp + 0.5);
    }

}
