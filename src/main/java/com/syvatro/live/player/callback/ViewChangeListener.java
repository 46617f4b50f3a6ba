package com.syvatro.live.player.callback;

import android.view.View;

public interface ViewChangeListener {
    /**
     * Reports an over-scroll of view: its scroll x and y, and whether each was clamped at an end.
     */
    void onOverScrolled(View view, int scrollX, int scrollY, boolean clampedX, boolean clampedY);
}
