/*
 * Adapts the VideoView from the ijk widget package to the VideoPlayer interface, inflating a
 * layout that holds the player and a mask view. The constructor wires the player callbacks to a
 * single VideoListener, forwarding events and toggling the mask: it is shown on completion and on
 * errors the listener handles, and hidden when rendering starts or status 3 arrives. A
 * long-running CountDownTimer reports onProgress once per media second from its own second
 * counter, which seekTo, setPosition and drift checks resync. setSpeed rebuilds the timer and
 * release cancels it.
 */
package com.syvatro.live.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.evdeto.wx.R;

import tv.danmaku.ijk.media.widget.IAliMediaPlayer;
import tv.danmaku.ijk.media.widget.VideoView;

/**
 * 视频播放器阿里播放器实现
 *
 */
public class AliVideoPlayer implements VideoPlayer {
    private final VideoView videoView;
    private View maskView;
    private final View rootView;
    private Context context;
    private VideoListener listener;
    /**
     * Created in the constructor and replaced on each setSpeed; the old timer is cancelled first,
     * and again in release, so only one timer ticks.
     */
    private CountDownTimer progressTimer;
    /**
     * Speed factor that sets the tick interval; 1 gives one tick every 1000 ms.
     */
    private float playbackSpeed = 1;
    /**
     * Locally advanced playback second that the timer reports, starting at -1.
     */
    private long currentSecond = -1;

    public AliVideoPlayer(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_aliplayer_videoview, null);
        maskView = rootView.findViewById(R.id.ali_player_mask);
        videoView = rootView.findViewById(R.id.ali_player);
        videoView.setVideoLayout(6);
        videoView.setOnCompletionListener(new IAliMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                maskView.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        videoView.setOnErrorListener(new IAliMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(int code, String s, String extra) {
                if (listener != null) {
                    // The player's message and extra text are joined with no separator; a true
                    // return means the listener handled the error, which also shows the mask.
                    boolean isComsumed = listener.onError(code, s + extra);
                    if (isComsumed) {
                        maskView.setVisibility(View.VISIBLE);
                    }
                    return isComsumed;
                }
                // With no listener the error is reported as not handled.
                return false;
            }
        });
        videoView.setOnInfoListener(new IAliMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(int i, long l) {
                // Info events are not forwarded and are always reported as not handled.
                return false;
            }
        });

        videoView.setOnSeiInfolistener(new IAliMediaPlayer.onSeiInfolistener() {
            @Override
            public void onSeiinfo(int type, String id) {
                if(null != listener){
                    listener.onSeiInfo(type,id);
                }
            }
        });
        videoView.setOnStatusChangeListener(new IAliMediaPlayer.OnStatusChangeListener() {
            @Override
            public void statusChange(int i) {
                // status 3: playback started, hide the mask
                if (i == 3) {
                    maskView.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onStatusChange(i);
                }
            }
        });
        // Rendering start hides the mask just as status 3 does.
        videoView.setOnRenderingStartListener(() -> onRenderingStarted());

        videoView.setOnLoadingListener(new IAliMediaPlayer.OnLoadinglistener() {
            @Override
            public void onLoadingBegin() {
                if (listener != null) {
                    listener.onLoadingBegin();
                }
            }

            @Override
            public void onLoadingEnd() {
                if (listener != null) {
                    listener.onLoadingEnd();
                }
            }
        });

        // The timer runs from construction whether or not media plays; onTick reports only while
        // playing with a listener set.
        startProgressTimer();
    }

    private void onRenderingStarted() {
        maskView.setVisibility(View.GONE);
        if (listener != null) {
            listener.onRenderingStart();
        }
    }

    private void startProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        // Long.MAX_VALUE as total time keeps the timer effectively endless; the interval shrinks
        // with speed, e.g. speed 2 gives (long)(1000 / 2) = 500 ms, so each tick still stands for
        // one media second.
        progressTimer = new CountDownTimer(Long.MAX_VALUE, (long) (1000 / playbackSpeed)) {
            public void onTick(long millisUntilFinished) {
                if (videoView.isPlaying() && listener != null) {
                    long second = videoView.getCurrentPosition() / 1000;
                    // Example: a counter at 10 while the player sits at 14 s differs by 4, so it
                    // jumps to 14; a gap of 2 or less keeps the local count.
                    if (Math.abs(currentSecond - second) > 2) {//当进度相差大于2s时说明和真实进度产生偏差
                        currentSecond = second;
                    }
                    // Position is the counter in ms capped at the duration, e.g. counter 61 with a
                    // 60500 ms clip reports 60500.
                    listener.onProgress(Math.min(currentSecond * 1000, videoView.getDuration()), videoView.getBufferPosition(), videoView.getDuration());
                    // Advancing after reporting lets the next tick report one second later without
                    // asking the player.
                    currentSecond++;
                }

                Log.e("progress", "onTick: " + videoView.isPlaying() + " " + currentSecond);
            }

            public void onFinish() {

            }
        }.start();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setListener(VideoListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isCompleted() {
        return videoView.isCompeleted();
    }

    @Override
    public void setVideoPath(String videoUri) {
        videoView.setVideoPath(videoUri);
    }

    @Override
    public Bitmap getThumbnail() {
        return videoView.getThumbnailAtCurrentTime(null);
    }

    @Override
    public void setPosition(long position) {
        // Resyncing the counter first makes the next tick continue from the new position; the
        // immediate progress event carries the requested position, not the player's.
        currentSecond = position/1000;
        videoView.setPlayPostion(position);
        if (listener != null) {
            listener.onProgress(position, videoView.getBufferPosition(), videoView.getDuration());
        }
    }

    @Override
    public long getBufferPosition() {
        return videoView.getBufferPosition();
    }

    @Override
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public String getUri() {
        return videoView.getVideoPath();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public void release() {
        videoView.releasePlayer();
        // Cancelling the timer stops onTick from querying the released player.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    @Override
    public void resume() {
        // Start is skipped while already playing.
        if (!videoView.isPlaying()) {
            videoView.start();
        }
    }

    @Override
    public void seekTo(long position) {
        Log.e("seekTo: "," "+position);
        // Same counter resync and immediate progress event as setPosition, but through the
        // player's seekTo.
        currentSecond = position/1000;
        videoView.seekTo(position);
        if (listener != null) {
            listener.onProgress(position, videoView.getBufferPosition(), videoView.getDuration());
        }
    }

    @Override
    public void setMute(boolean isMute) {
        videoView.setMediaPlayerMute(isMute);
    }

    @Override
    public void setSpeed(float speedProgress) {
        playbackSpeed = speedProgress;
        videoView.setPlaybackSpeed(speedProgress);
        // CountDownTimer fixes its interval at creation, so a new timer is needed for the new
        // speed.
        startProgressTimer();
    }
}
