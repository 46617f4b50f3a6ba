/*
 * An image view that reports every layout pass to one registered listener, after the normal image
 * view layout has run. The listener receives the same changed flag and left, top, right and bottom
 * bounds.
 */
package com.syvatro.live.control.timu.image.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class OnLayoutImageview extends AppCompatImageView {
    private OnLayoutListener listener;

    public interface OnLayoutListener {
        void onLayoutChanged(boolean changed, int l, int t, int r, int b);
    }

    public OnLayoutImageview(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnLayoutImageview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLayoutListener(OnLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The superclass layout runs first, so the listener sees bounds that are already applied.
        super.onLayout(changed, left, top, right, bottom);
        if (listener != null) {
            listener.onLayoutChanged(changed, left, top, right, bottom);
        }
    }
}
