// Stand-in for the app's player module tv.danmaku.ijk.media.widget.IMediaController (not on Maven Central): the screen's side of
// a MediaController, told what to show. The first twelve methods are required; the others have
// defaults, so a screen overrides only those it needs.
package tv.danmaku.ijk.media.widget;

import android.widget.SeekBar;

public interface IMediaController {
    void updateProgress(int currentPosition, int duration);

    void updatePausePlay(boolean isPlaying);

    void onSeekBarStartTrackingTouch(SeekBar seekBar);

    void onSeekBarStopTrackingTouch(SeekBar seekBar);

    void onProgressTouchChanged(long seekTo, long totalDuration);

    void onSeekTouchUp();

    void onEnterFullScreen();

    void onExitFullScreen();

    void onExitPortraitFullScreen();

    void onEnterPortraitFullScreen();

    void onVideoSizeChange(int width, int height);

    void onScreenLockChange(boolean locked, boolean resumePlay);

    /** Whether touches on the video may work the controls. */
    default boolean canHandleTouch() {
        return true;
    }

    default boolean canShowControl() {
        return true;
    }

    default void showControl(int timeout) {
    }

    default void hideControl() {
    }

    /** @return true to keep the controls shown */
    default boolean onInterceptHide() {
        return false;
    }

    /** @return true when the screen handled the tap itself */
    default boolean onSingleTapConfirmed() {
        return false;
    }

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void showErrorView() {
    }

    default void showTipsVolume(int percent) {
    }

    default void showTipsBrightness(int percent) {
    }

    default void showTipsSeekbar(int newPosition, int totalDuration, boolean right) {
    }
}
