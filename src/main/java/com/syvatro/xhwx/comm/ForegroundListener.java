package com.syvatro.xhwx.comm;

/**
 * Told by {@link BaseApplication} when the whole app goes to the background (its last visible
 * activity stops) and when it comes back (an activity starts again).
 */
public interface ForegroundListener {

    void toBackground();

    void backToForeground();
}
