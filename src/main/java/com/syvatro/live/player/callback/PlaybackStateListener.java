package com.syvatro.live.player.callback;

public interface PlaybackStateListener {
    /**
     * Reports whether the soft keyboard shows, the visible height without it, and the keyboard's
     * height.
     */
    void onKeyboardHeightChanged(boolean shown, int contentHeight, int keyboardHeight);
}
