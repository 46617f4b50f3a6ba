package com.syvatro.xhwx.comm;

import com.evdeto.wx.R;

/** Views in the toast's layout: its icon and its text. */
public final class ViewIds {
    public static final int loadingImage = R.id.comm_toast_icon;
    public static final int placeholderImage = R.id.comm_toast_text;
}
