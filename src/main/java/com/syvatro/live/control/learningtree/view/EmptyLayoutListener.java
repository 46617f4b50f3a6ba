/*
 * A global-layout listener whose callback does nothing when layout completes.
 */
package com.syvatro.live.control.learningtree.view;

import android.view.ViewTreeObserver;

class EmptyLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    @Override
    public void onGlobalLayout() {
    }
}
