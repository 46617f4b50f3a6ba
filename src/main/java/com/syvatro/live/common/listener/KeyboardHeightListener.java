package com.syvatro.live.common.listener;

/**
 * Told by KeyboardHeightHelper whether the soft keyboard shows, the height of the window's
 * content, and the keyboard's height (0 when hidden), in pixels.
 */
public interface KeyboardHeightListener {

    void onKeyboardHeightChanged(boolean shown, int contentHeight, int keyboardHeight);
}
