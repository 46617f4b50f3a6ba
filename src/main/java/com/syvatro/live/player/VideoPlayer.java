package com.syvatro.live.player;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 视频播放功能接口
 *
 */
public interface VideoPlayer {
    View getView();

    void setListener(VideoListener listener);

    boolean isCompleted();

    void setVideoPath(String videoUri);

    Bitmap getThumbnail();

    /**
     * Positions and durations are in milliseconds; the Ali implementation divides them by 1000 to
     * get seconds.
     */
    void setPosition(long position);

    long getBufferPosition();

    long getCurrentPosition();

    long getDuration();

    String getUri();

    boolean isPlaying();

    void pause();

    void release();

    void resume();

    void seekTo(long position);

    /**
     * set play voice
     */
    void setMute(boolean setMute);

    /**
     * The value is a rate multiplier where 1 is normal speed; the Ali implementation also shortens
     * its progress tick by this factor.
     */
    void setSpeed(float speedProgress);

    interface VideoListener {
        /**
         * Called when video start rendering.
         */
        void onRenderingStart();

        /**
         * Called when video occur error.
         *
         * @param errorCode The error code.
         * @param extra     Extra message of error
         * @return true if the error was handled, in which case the mask view is shown.
         */
        boolean onError(int errorCode, String extra);

        /**
         * Called when video play completed.
         */
        void onComplete();

        /**
         * 播放进度
         *
         * @param currentPosition 当前播放位置
         * @param bufferPosition  当前已缓存位置
         */
        void onProgress(long currentPosition, long bufferPosition, long duration);

        /**
         * Called when video start loading.
         */
        void onLoadingBegin();

        /**
         * Called when loading ended.
         */
        void onLoadingEnd();

        /**
         * Called when player status has changed.
         *
         * @param status   Current player status.
         */
        void onStatusChange(int status);

        /**
         * Called when SEI info is received from the player.
         */
        void onSeiInfo(int type, String id);
    }

    /**
     * Gives onSeiInfo an empty body, so listeners that ignore SEI data need not implement it. The
     * class stays abstract, so every other callback must still be written.
     */
    abstract class VideoListenerAdapter implements VideoListener {

        @Override
        public void onSeiInfo(int type, String id){
        }
    }

}
