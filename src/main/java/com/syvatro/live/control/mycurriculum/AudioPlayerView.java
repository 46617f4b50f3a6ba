/*
 * A play and pause control with a seek bar and elapsed and total time labels, driving the player
 * returned by AudioPlayer.getInstance. setAudioUrl must run before play; play registers a listener
 * whose onPrepared and onResume callbacks start a one-second timer that copies the player position
 * into the seek bar and the time label on the UI thread. Dragging the seek bar pauses those
 * updates and seeks on release. Detaching the view stops the timer and releases the player, and
 * the detached flag blocks any timer tick still queued on the UI thread.
 */
package com.syvatro.live.control.mycurriculum;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.audio.AudioPlayer;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayerView extends FrameLayout
{

    private ImageView handleView;
    private TextView durationText,currentTimeText;
    private SeekBar progressBar;

    private String audioUrl;
    private boolean playing,tracking;
    private TimerTask progressTask;
    private Timer progressTimer;
    /**
     * Set before the timer is cancelled on detach, so a Runnable already posted to the UI thread
     * returns without touching views.
     */
    private boolean detached = false;

    public AudioPlayerView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AudioPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.view_audio_player,this,true);
        currentTimeText = findViewById(R.id.audio_current_progress_tv);
        durationText = findViewById(R.id.audio_duration_tv);
        progressBar = findViewById(R.id.audio_progress_bar_sb);
        handleView = findViewById(R.id.audio_handle_iv);
        handleView.setOnClickListener(new DebouncedClickListener()
        {
            @Override
            public void onDebouncedClick(View v)
            {
                // playing becomes true in play and false in the listener's onPause and onFinished,
                // so the same button both pauses and resumes.
                if(playing)
                {
                    stopProgressUpdates();
                    AudioPlayer.getInstance().pause();
                }else {
                    play();
                }
            }
        });
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                // While tracking is true the timer stops overwriting the seek bar, so the user's
                // drag position is not pulled back to the player position.
                tracking = true;
            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                VdsAgent.onStopTrackingTouch(this, seekBar);
                // Seek bar units are milliseconds, since its max is set to the player duration, so
                // the bar's progress is passed to seekTo unchanged.
                AudioPlayer.getInstance().seekTo(progressBar.getProgress());
                tracking = false;
            }
        });
    }

    /**
     * Runs from both onPrepared and onResume, so it resets the total time label and the seek bar
     * range from the current duration each time.
     */
    private void startProgressUpdates() {
        durationText.setText(DateUtil.formatMinutesSeconds(AudioPlayer.getInstance().getDuration() / 1000));
        progressBar.setMax(AudioPlayer.getInstance().getDuration());
        // Cancelling first keeps repeated calls from stacking timers; a cancelled Timer cannot
        // schedule again, so a new one is created.
        stopProgressUpdates();
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                // Precondition: the view's context must be an Activity, otherwise this cast throws
                // on the timer thread.
                final Activity activity = (Activity) getContext();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(detached)
                        {
                            return;
                        }
                        if(tracking)
                        {
                            // While dragging, the label follows the thumb, so the user sees the
                            // time they are about to seek to.
                            currentTimeText.setText(DateUtil.formatMinutesSeconds(progressBar.getProgress() / 1000));
                        }else {
                            // Positions are in milliseconds; for example 125000 becomes 125
                            // seconds before it is passed to the formatter.
                            currentTimeText.setText(DateUtil.formatMinutesSeconds(AudioPlayer.getInstance().getCurrentPosition() / 1000));
                            progressBar.setProgress(AudioPlayer.getInstance().getCurrentPosition());
                        }
                    }
                });
            }
        };
        // The first tick runs at once, then one tick every 1000 ms.
        progressTimer.schedule(progressTask, 0, 1000);
    }

    /**
     * Clears both fields so that the next startProgressUpdates begins from nothing.
     */
    public void stopProgressUpdates(){
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
            progressTask = null;
        }
    }

    public void setAudioUrl(String audioUrl)
    {
        this.audioUrl = audioUrl;
        // The URL is stored for play and handed to the player straight away to fetch the source.
        AudioPlayer.getInstance().downloadSource(audioUrl);
    }

    public void play()
    {
        // When the network type is -1 and the URL ends with the player's resolved local path, a
        // toast is shown and playing stays unchanged. Precondition: audioUrl must already be set,
        // or endsWith throws.
        if(NetworkUtils.getNetworkType(BaseApplication.getApplication()) == -1 && audioUrl.endsWith(AudioPlayer.getInstance().resolveLocalPath(audioUrl)))
        {
            ToastUtils.showToastById(R.string.local_net_error, null, Toast.LENGTH_SHORT, 1);
            return ;
        }
        // Set before the player starts, so onPrepared and onResume show the pause icon.
        playing = true;
        AudioPlayer.getInstance().play(audioUrl);
        AudioPlayer.getInstance().setListener(new AudioPlayer.PlaybackListener()
        {
            @Override
            public void onPrepared()
            {
                handleView.setImageDrawable(playing ? getResources().getDrawable(R.drawable.selector_audio_pause) : getResources().getDrawable(R.drawable.selector_audio_play));
                startProgressUpdates();
            }

            @Override
            public void onPause()
            {
                // Only the icon changes here; the timer is already stopped by the click handler
                // before pause is requested.
                playing = false;
                handleView.setImageDrawable(getResources().getDrawable(R.drawable.selector_audio_play));
            }

            @Override
            public void onResume()
            {
                handleView.setImageDrawable(playing ? getResources().getDrawable(R.drawable.selector_audio_pause) : getResources().getDrawable(R.drawable.selector_audio_play));
                startProgressUpdates();
            }

            @Override
            public void onFinished(boolean isNext)
            {
                // Playback has ended, so the timer stops and one last read of the position sets
                // the label and bar to their final value.
                stopProgressUpdates();
                playing = false;
                currentTimeText.setText(DateUtil.formatMinutesSeconds(AudioPlayer.getInstance().getCurrentPosition() / 1000));
                progressBar.setProgress(AudioPlayer.getInstance().getCurrentPosition());
                handleView.setImageDrawable(getResources().getDrawable(R.drawable.selector_audio_play));
            }
        });
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        detached = false;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // The flag goes up before the timer is cancelled, and release affects every user of the
        // shared player instance, not just this view.
        detached = true;
        stopProgressUpdates();
        AudioPlayer.getInstance().release();
        super.onDetachedFromWindow();
    }

}
