package com.syvatro.live.player.callback;

import android.view.View;

public interface ViewChangeListener {
    /**
     * Reports a view change from prevFactor to newFactor, with animated and forced flags.
     */
    void onViewChanged(View view, int prevFactor, int newFactor, boolean animated, boolean forced);
}
