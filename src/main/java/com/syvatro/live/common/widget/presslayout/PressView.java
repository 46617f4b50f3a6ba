/*
 * View that copies its own pressed state onto pressTarget each time its drawable state is
 * refreshed, so another view can show press feedback for touches on this one.
 */
package com.syvatro.live.common.widget.presslayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class PressView extends View {

    private View pressTarget;

    public PressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        // With no target set, only the standard drawable refresh takes place.
        if(pressTarget!=null){
            pressTarget.setPressed(isPressed());
        }
    }
}
