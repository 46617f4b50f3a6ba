package com.syvatro.live.common.widget;

import android.view.View;

/** A {@link DebouncedClickListener} whose accepted clicks arrive in onViewClick. */
public abstract class OnViewClickListener extends DebouncedClickListener {

    public abstract void onViewClick(View v);

    @Override
    public void onDebouncedClick(View v) {
        onViewClick(v);
    }
}
