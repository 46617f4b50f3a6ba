// Stand-in for the app's player module tv.danmaku.ijk.media.widget.MediaController (not on Maven Central):
// the controller between a VideoView and the screen's own controls (an IMediaController). It shows the
// controls on a tap and hides them after a delay, passes loading, error, full-screen and lock changes
// on, reports the progress once a second while shown, hands the playing position to its updater, and
// sets the volume from a vertical drag.
package tv.danmaku.ijk.media.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MediaController {
    private static final int DEFAULT_TIMEOUT = 3000;

    private final Activity activity;
    private final View root;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideTask = this::hide;
    private final Runnable progressTask = this::updateProgress;
    private final AudioManager audioManager;

    private IMediaPlayerControl player;
    private MediaDataUpdater updater;
    private IMediaController controller;
    private boolean showing;
    private boolean fullScreen;
    private boolean live;

    public MediaController(Activity activity, VideoView videoView, View root) {
        this.activity = activity;
        this.root = root;
        this.player = videoView;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (controller != null && controller.onSingleTapConfirmed()) {
                    return true;
                }
                if (showing) {
                    hide();
                } else {
                    show();
                }
                return true;
            }
        });
        if (root != null) {
            root.setOnTouchListener((v, event) ->
                    (controller == null || controller.canHandleTouch()) && detector.onTouchEvent(event));
        }
    }

    public void setMediaPlayer(IMediaPlayerControl player) {
        this.player = player;
    }

    public void setUpdater(MediaDataUpdater updater) {
        this.updater = updater;
    }

    public void setIMediaController(IMediaController controller) {
        this.controller = controller;
    }

    public View getControlRootView() {
        return root;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void show() {
        show(DEFAULT_TIMEOUT);
    }

    private void show(int timeout) {
        if (controller != null && !controller.canShowControl()) {
            return;
        }
        if (!showing) {
            showing = true;
            if (controller != null) {
                controller.showControl(timeout);
            }
        }
        updateProgress();
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, timeout);
    }

    public void hide() {
        handler.removeCallbacks(hideTask);
        if (!showing || controller != null && controller.onInterceptHide()) {
            return;
        }
        showing = false;
        handler.removeCallbacks(progressTask);
        if (controller != null) {
            controller.hideControl();
        }
    }

    public void justShowControlAndHideDelay() {
        show(DEFAULT_TIMEOUT);
    }

    private void updateProgress() {
        handler.removeCallbacks(progressTask);
        if (player == null) {
            return;
        }
        long position = player.getCurrentPosition();
        if (updater != null && !live && player.isPlaying()) {
            updater.saveCurrentPositon(position);
        }
        if (controller != null) {
            controller.updateProgress((int) position, (int) player.getDuration());
            controller.updatePausePlay(player.isPlaying());
        }
        if (showing) {
            handler.postDelayed(progressTask, 1000);
        }
    }

    public void showLoading() {
        if (controller != null) {
            controller.showLoading();
        }
    }

    public void hideLoading() {
        if (controller != null) {
            controller.hideLoading();
        }
    }

    public void showErrorView() {
        if (controller != null) {
            controller.showErrorView();
        }
    }

    public void onEnterFullScreen() {
        fullScreen = true;
        if (controller != null) {
            controller.onEnterFullScreen();
        }
    }

    public void onExitFullScreen() {
        fullScreen = false;
        if (controller != null) {
            controller.onExitFullScreen();
        }
    }

    public void onExitPortraitFullScreen() {
        fullScreen = false;
        if (controller != null) {
            controller.onExitPortraitFullScreen();
        }
    }

    public void onScreenLockChange(boolean locked, boolean resumePlay) {
        if (controller != null) {
            controller.onScreenLockChange(locked, resumePlay);
        }
    }

    public void setIsLive(boolean live) {
        this.live = live;
    }

    // The settings below shape the real module's own gesture and tip views, which this one doesn't draw.

    public void setIsLocal(boolean local) {
    }

    public void setInstantSeeking(boolean instantSeeking) {
    }

    public void setStatusBarHeight(int statusBarHeight) {
    }

    public void setGestureTipView(View view) {
    }

    public void setSeekbarTipView(View view) {
    }

    public void setDoVolumeTouch(boolean doVolumeTouch) {
    }

    /** Ends a drag in progress: the next one starts from the volume it reads then. */
    public void resetAction() {
        handler.removeCallbacks(hideTask);
    }

    /**
     * Sets the music volume from a vertical drag: a drag the height of the screen moves it from
     * startVolume over the whole range; dragging down lowers it. The screen is told the new percent.
     */
    public void doVolumeTouch(float distance, int startVolume) {
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int height = Math.max(1, activity.getResources().getDisplayMetrics().heightPixels);
        int volume = Math.max(0, Math.min(max, Math.round(startVolume - distance / height * max)));
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        if (controller != null && max > 0) {
            controller.showTipsVolume(volume * 100 / max);
        }
    }
}
