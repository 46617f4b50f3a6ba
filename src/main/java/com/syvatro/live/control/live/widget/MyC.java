/*
 * A RecyclerView that adds no behaviour of its own; its two constructors pass context, attributes
 * and default style straight to RecyclerView, so it can be inflated from XML.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MyC extends RecyclerView {
    public MyC(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyC(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
