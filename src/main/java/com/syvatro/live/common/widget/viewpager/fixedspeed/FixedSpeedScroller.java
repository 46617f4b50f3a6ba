/*
 * Scroller that, once given a positive duration, uses it for every scroll and ignores the duration
 * its caller computes; with the default -1, or any value up to 0, it behaves like a plain
 * Scroller.
 */
package com.syvatro.live.common.widget.viewpager.fixedspeed;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller {

    public int duration = -1;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        if (duration > 0)
            startScroll(startX, startY, dx, dy, duration);
        else
            super.startScroll(startX, startY, dx, dy);

    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Example: with a duration of 600, a request for a 250 ms scroll still runs for 600 ms.
        if (this.duration > 0)
            super.startScroll(startX, startY, dx, dy, this.duration);
        else
            super.startScroll(startX, startY, dx, dy, duration);
    }
}
