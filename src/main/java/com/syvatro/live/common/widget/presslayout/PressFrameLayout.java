/*
 * FrameLayout that, on every drawable-state refresh, marks each descendant pressed while the
 * layout itself is pressed or selected, and unpressed otherwise, leaving its own state alone.
 */
package com.syvatro.live.common.widget.presslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PressFrameLayout extends FrameLayout{
    public PressFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        PressDrawHelper.setPressedRecursive(true, this, isPressed() | isSelected());
    }
}
