/*
 * A single constant holding the toast's layout resource id.
 */
package com.syvatro.xhwx.comm;

import com.evdeto.wx.R;

/** The toast's layout. */
public final class LayoutIds {
    public static final int secondaryLayout = R.layout.view_comm_toast;
}
