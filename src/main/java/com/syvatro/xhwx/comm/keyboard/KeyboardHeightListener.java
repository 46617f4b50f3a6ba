package com.syvatro.xhwx.comm.keyboard;

/**
 * Told the soft keyboard's height (0 when it is hidden) and the screen orientation
 * (Configuration.ORIENTATION_*), as {@link KeyboardHeightProvider} measures them.
 */
public interface KeyboardHeightListener {

    void onKeyboardHeightChanged(int height, int orientation);
}
