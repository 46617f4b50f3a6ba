/*
 * Compound view for a voice clip that switches between a playing look (animated wave and playing
 * icon) and an idle look labelled with the teacher-comment text. It inflates voiceview_layout,
 * sets its first look from AudioPlayer's play state, and registers a playback listener with the
 * shared AudioPlayer while attached. A debounced tap stops playback if a clip is playing,
 * otherwise starts voiceUrl, and reports a visible comment dot to the listener. AudioPlayer holds
 * one listener, so the static listenerOwner records which view attached last, and only that view
 * clears the listener on detach.
 */
package com.syvatro.live.control.homework.cover.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.audio.AudioPlayer;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

public class VoiceView extends FrameLayout{

    private ImageView voiceIcon;
    private TextView leftText,rightText;
    private VoiceWaveView waveView;
    private View commentDot;
    private View playingIcon;
    private RelativeLayout contentLayout;
    private View rootView;

    private String voiceUrl;
    private OnCommentDotClickListener commentListener;
    private AudioPlayer.PlaybackListener playbackListener;
    /**
     * Static, so it is shared by all instances. The view attached most recently owns the player
     * listener, and views attached earlier stop getting playback callbacks.
     */
    private static VoiceView listenerOwner;

    /**
     * Captured once in initViews; taps read the state from AudioPlayer again.
     */
    private int playState;
    private int pendingState = 0;

    private int animDuration = 250;

    public VoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr){
        // Inflated with this view as the root, so the layout's views become children of this
        // FrameLayout.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.voiceview_layout, this);
        contentLayout = (RelativeLayout)findViewById(R.id.voiceview_layout);
        voiceIcon = (ImageView)findViewById(R.id.iv_voiceview);
        rightText = (TextView)findViewById(R.id.tv_voiceview_right);
        leftText = (TextView)findViewById(R.id.tv_voiceview_left);
        commentDot = findViewById(R.id.voice_comment_dot);
        waveView = (VoiceWaveView) findViewById(R.id.voice_wave_view);
        waveView.setVisibility(GONE);
        playingIcon = findViewById(R.id.iv_palying_state);

        if(attrs!=null){
            // The styled attributes are obtained and recycled without any value being read.
            TypedArray a = context.obtainStyledAttributes(attrs, com.evdeto.wx.R.styleable.VoiceView, defStyleAttr, 0);
            a.recycle();
        }

        // 1：正在播放
        playState = AudioPlayer.getInstance().getPlayState();
        // The check does not compare URLs, so a view created while any clip is playing starts in
        // the playing look.
        if(playState == 1){
            showPlaying();
        }

        playbackListener = new AudioPlayer.PlaybackListener() {
            @Override
            public void onPrepared() {
                showPlaying();
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onFinished(boolean is_complete) {
                // Whether or not playback completed, the view returns to the idle look.
                showTeacherComment();
            }
        };

        contentLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no network (type -1), a voiceUrl that ends with the path AudioPlayer
                // resolves for it shows the network error toast, and playback is skipped.
                if(NetworkUtils.getNetworkType(BaseApplication.getApplication()) == -1 && voiceUrl != null && voiceUrl.endsWith(AudioPlayer.getInstance().resolveLocalPath(voiceUrl))){
                    ToastUtils.showToastRes(R.string.local_net_error, null, Toast.LENGTH_SHORT, 1);
                    return;
                }
                // A tap while a clip is playing acts as stop: the idle look is restored and the
                // player is released.
                if(AudioPlayer.getInstance().getPlayState() == 1){
                    showTeacherComment();
                    AudioPlayer.getInstance().release();
                }else {
                    if(voiceUrl!=null)
                        AudioPlayer.getInstance().play(voiceUrl);
                }
                // The listener runs on a new thread, not the main thread, so it must not update
                // views directly.
                if(commentDot.getVisibility()==VISIBLE && commentListener != null){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            commentListener.onCommentDotClicked();
                        }
                    }).start();

                }
            }
        });
    }



    public void showPlaying(){
        waveView.start();
        waveView.setVisibility(VISIBLE);
        // rightText's current text moves to leftText while rightText is hidden, and
        // showTeacherComment later restores the label.
        leftText.setText(rightText.getText());
        voiceIcon.setVisibility(GONE);
        rightText.setVisibility(GONE);
        playingIcon.setVisibility(View.VISIBLE);
    }

    public void showTeacherComment(){
        waveView.stop();
        waveView.setVisibility(GONE);
        leftText.setText("老师评语");
        voiceIcon.setVisibility(VISIBLE);
        rightText.setVisibility(VISIBLE);
        playingIcon.setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listenerOwner = this;
        // Replaces whatever listener AudioPlayer had, so the view that attached before stops
        // receiving callbacks.
        AudioPlayer.getInstance().setListener(playbackListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing only when this view is the owner stops an older view, as it detaches, from
        // removing a newer view's listener.
        if(listenerOwner == this){
            AudioPlayer.getInstance().setListener(null);
            listenerOwner = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if((visibility == GONE || visibility == INVISIBLE)){
            // Guards the call until initViews has assigned the child views.
            if(voiceIcon!=null){
                showTeacherComment();
            }
        }
        super.onVisibilityChanged(changedView, visibility);
    }


    public interface OnCommentDotClickListener{
        void onCommentDotClicked();
    }


}
