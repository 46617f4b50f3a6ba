/*
 * LinearLayout that copies its pressed-or-selected state onto every descendant on each
 * drawable-state refresh, so the children show pressed drawables together with the row while its
 * own state stays unchanged.
 */
package com.syvatro.live.common.widget.presslayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PressLinearLayout extends LinearLayout {
    public PressLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public PressLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        PressDrawHelper.setPressedRecursive(true, this, isPressed() | isSelected());
    }
}
