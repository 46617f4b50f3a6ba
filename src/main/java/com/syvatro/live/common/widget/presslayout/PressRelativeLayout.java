/*
 * RelativeLayout that, on each drawable-state refresh, sets every descendant pressed when the
 * layout is pressed or selected and unpressed otherwise, without touching its own state.
 */
package com.syvatro.live.common.widget.presslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PressRelativeLayout extends RelativeLayout {
    public PressRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        PressDrawHelper.setPressedRecursive(true, this, isPressed() | isSelected());
    }
}
