/*
 * A colored clickable span that reports each click to the analytics agent and then forwards it to
 * an optional View.OnClickListener.
 */
package com.syvatro.live.common.widget.textview.span;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.xhwx.comm.BaseApplication;
import com.evdeto.wx.R;

public class ColorClickableSpan extends BaseClickableSpan implements View.OnClickListener {

    /**
     * Both colors are read from the application's resources once, when the class loads, so the
     * application object must already exist at that point.
     */
    private final static int THEME_COLOR= BaseApplication.getApplication().getResources().getColor(R.color.theme_color);
    private final static int THEME_PRESS_BG_COLOR=BaseApplication.getApplication().getResources().getColor(R.color.theme_press_bg_color);

    private final View.OnClickListener listener;

    public ColorClickableSpan(int normalColor, int pressedColor, int pressedBgColor, View.OnClickListener listener, boolean underline) {
        super(normalColor, pressedColor, pressedBgColor, underline);
        this.listener = listener;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // The analytics report runs before the null check, so it is recorded even when no listener
        // was given.
        VdsAgent.onClick(this, view);
        if (listener != null) {
            listener.onClick(view);
        }
    }

}
