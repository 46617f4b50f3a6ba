/*
 * Drops clicks that arrive within an interval of the last accepted one and forwards the rest to
 * onDebouncedClick; onClick is final so subclasses cannot bypass the check.
 */
package com.syvatro.live.common.widget;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime;     // 上次点击的时间
    private long intervalMillis = 1000; // 时间间隔

    public DebouncedClickListener() {
    }

    public DebouncedClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public abstract void onDebouncedClick(View v);

    @Override
    @Instrumented
    public final void onClick(View v) {
        VdsAgent.onClick(this, v);
        long currentTime = System.currentTimeMillis();
        // Only accepted clicks update the timestamp: with 1000 ms, clicks at 0, 600 and 1100 ms
        // fire at 0 and 1100.
        if (Math.abs(currentTime - lastClickTime) > intervalMillis) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }
}
