package com.syvatro.xhwx.comm;

import com.evdeto.wx.R;

/** The toast's window animations. */
public final class StyleIds {
    public static final int style = R.style.CommToastAnimation;
}
