/*
 * Takes transient audio focus on the music stream only when other music is already playing, and
 * gives it back later. One shared instance is lazily created by the holder class on the first
 * getInstance call. requestFocus must run before abandonFocus, because requestFocus alone sets
 * audioManager, focusListener and the isMusicActive flag that abandonFocus checks.
 */
package com.syvatro.live.control.live;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.syvatro.xhwx.comm.BaseApplication;

public class MusicFocusManager {
    /**
     * Static, so the value recorded by the last requestFocus call is shared by every instance,
     * including any built with the public constructor.
     */
    private static boolean isMusicActive;
    private AudioManager audioManager;
    private AudioFocusListener focusListener;
    private final String TAG = "MusicManagerService";

    public MusicFocusManager() {
    }

    private static class InstanceHolder {
        private static final MusicFocusManager INSTANCE = new MusicFocusManager();
    }

    public static MusicFocusManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Does nothing unless the last requestFocus saw active music, and it passes the listener
     * created by that call.
     */
    public void abandonFocus() {
        if (isMusicActive) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    public void requestFocus() {
        audioManager = (AudioManager) BaseApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        isMusicActive = audioManager.isMusicActive();
        focusListener = new AudioFocusListener();
        if (isMusicActive) {
            // 请求得到焦点
            int status = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            //判断是否成功
            if (status == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.d(TAG, "ok");
            } else {
                Log.d(TAG, "fail");
            }
        }
    }

    /**
     * Focus changes arrive here but are ignored, so losing focus to another app does not change
     * anything in this class.
     */
    public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    }
}
