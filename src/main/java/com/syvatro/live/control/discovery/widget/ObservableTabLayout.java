package com.syvatro.live.control.discovery.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;
import com.syvatro.live.player.callback.ViewChangeListener;

/**
 * A TabLayout that reports its horizontal scrolling: scroll x, scroll y, and whether the scroll
 * hit an end (clamped) horizontally or vertically.
 */
public class ObservableTabLayout extends TabLayout {

    private ViewChangeListener viewChangeListener;

    public ObservableTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewChangeListener(ViewChangeListener listener) {
        this.viewChangeListener = listener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (viewChangeListener != null) {
            viewChangeListener.onOverScrolled(this, scrollX, scrollY, clampedX, clampedY);
        }
    }
}
