package com.syvatro.live.common.widget;

import android.view.View;

/**
 * A click listener that lets one click through per interval (1 s unless given) and drops the
 * clicks in between.
 */
public abstract class SingleClickListener extends DebouncedClickListener {

    public SingleClickListener() {
    }

    public SingleClickListener(long intervalMillis) {
        super(intervalMillis);
    }

    public abstract void onSingleClick(View v);

    @Override
    public void onDebouncedClick(View v) {
        onSingleClick(v);
    }
}
