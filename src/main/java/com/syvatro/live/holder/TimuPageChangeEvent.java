package com.syvatro.live.holder;

/** Asks the pager of big question position to show its sub question smallPosition. */
public class TimuPageChangeEvent {
    private final int position;
    private final int smallPosition;
    private final boolean smoothScroll;

    public TimuPageChangeEvent(int position, int smallPosition, boolean smoothScroll) {
        this.position = position;
        this.smallPosition = smallPosition;
        this.smoothScroll = smoothScroll;
    }

    public int getPosition() {
        return position;
    }

    public int getSmallPosition() {
        return smallPosition;
    }

    public boolean isSmoothScroll() {
        return smoothScroll;
    }
}
