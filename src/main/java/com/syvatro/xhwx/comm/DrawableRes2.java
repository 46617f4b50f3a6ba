/*
 * Resource ids of the five toast backgrounds from the app's generated R class. There is one
 * constant per position index, so callers choose a background by index.
 */
package com.syvatro.xhwx.comm;

import com.evdeto.wx.R;

/** The toast backgrounds, one per position index 0 (highest) to 4 (lowest). */
public final class DrawableRes2 {
    public static final int toast_background_position_0_drawable = R.drawable.bg_x_toast_level_0;
    public static final int toast_background_position_1_drawable = R.drawable.bg_x_toast_level_1;
    public static final int toast_background_position_2_drawable = R.drawable.bg_x_toast_level_2;
    public static final int toast_background_position_3_drawable = R.drawable.bg_x_toast_level_3;
    public static final int toast_background_position_4_drawable = R.drawable.bg_x_toast_level_4;
}
