package com.syvatro.live.common.widget;

import android.view.View;

/** A {@link DebouncedClickListener} for retry buttons: accepted clicks arrive in onRetryClick. */
public abstract class BaseClickListener extends DebouncedClickListener {

    public abstract void onRetryClick(View v);

    @Override
    public void onDebouncedClick(View v) {
        onRetryClick(v);
    }
}
