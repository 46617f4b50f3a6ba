package com.syvatro.live.player.callback;

public interface PlaybackStateListener {
    /**
     * Reports the playing flag together with the raw playbackState and repeatMode values.
     */
    void onPlaybackStateChanged(boolean playing, int playbackState, int repeatMode);
}
