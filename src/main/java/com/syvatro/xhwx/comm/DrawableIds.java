package com.syvatro.xhwx.comm;

import com.evdeto.wx.R;

/** Dimensions ToastUtils places its toast with: portrait and landscape offsets from the top. */
public final class DrawableIds {
    public static final int shadowRes = R.dimen.comm_toast_offset_portrait;
    public static final int backgroundRes = R.dimen.comm_toast_offset_landscape;
}
