/*
 * A plain FrameLayout subclass with no children or behaviour of its own; both constructors pass
 * context, attributes and default style to FrameLayout, so it can be inflated from XML.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RedDotMsgImageView2 extends FrameLayout {


    public RedDotMsgImageView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedDotMsgImageView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }


}
