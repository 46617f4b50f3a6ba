/*
 * Implements every IMediaController callback with an empty body, so an instance ignores all
 * progress, play/pause, seek-bar, full-screen, video-size and screen-lock events. A subclass can
 * extend it and override only the callbacks it needs.
 */
package com.syvatro.live.control.live;

import android.widget.SeekBar;

import tv.danmaku.ijk.media.widget.IMediaController;

public class MediaControllerAdapter implements IMediaController{
    @Override
    public void updateProgress(int currentPosition, int duration) {

    }

    @Override
    public void updatePausePlay(boolean mPlayIsPause) {

    }

    @Override
    public void onSeekBarStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onSeekBarStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressTouchChanged(long seekTo, long totalDuration) {

    }

    @Override
    public void onSeekTouchUp() {

    }

    @Override
    public void onEnterFullScreen() {

    }

    @Override
    public void onExitFullScreen() {

    }

    @Override
    public void onExitPortraitFullScreen() {

    }

    @Override
    public void onEnterPortraitFullScreen() {

    }

    @Override
    public void onVideoSizeChange(int mWidth, int mHeight) {

    }

    @Override
    public void onScreenLockChange(boolean isLockScreen, boolean isScreenLock) {

    }
}
