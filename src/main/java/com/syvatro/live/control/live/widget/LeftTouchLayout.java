/*
 * ConstraintLayout subclass that adds no behaviour; both constructors pass straight through, so
 * children lay out exactly as in a plain ConstraintLayout.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class LeftTouchLayout extends ConstraintLayout {

    public LeftTouchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftTouchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
