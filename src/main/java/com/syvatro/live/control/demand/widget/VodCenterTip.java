/*
 * Shows a transient overlay in the middle of the player for brightness, volume and fast-forward
 * gestures. Each show method sets which of the icon, brightness view, text and seek bar are
 * visible, then makes the whole tip visible. Brightness and volume share one fade-out task that is
 * cancelled and reposted on every call. The tip therefore stays up while values keep changing and
 * fades 2 seconds after the last update. Fast-forward posts no fade of its own.
 */
package com.syvatro.live.control.demand.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.BaseApplication;
import com.evdeto.wx.R;

public class VodCenterTip extends ConstraintLayout {

    private ImageView icon;
    private SunMoonTransformView brightnessView;
    private TextView textView;
    private SeekBar seekBar;

    /**
     * Fades the tip out with the player_control_out animation; the brightness and volume methods
     * post it with a 2000 ms delay.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            ViewAnimUtil.fadeOutWithAnim(getContext(), VodCenterTip.this, R.anim.player_control_out);
        }
    };

    public VodCenterTip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodCenterTip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_vod_tip_center, this);
        icon = findViewById(R.id.vod_tip_iv);
        brightnessView = findViewById(R.id.vod_tip_brightness);
        textView = findViewById(R.id.vod_tip_tv);
        seekBar = findViewById(R.id.vod_tip_seekbar);
        // The seek bar only displays a level, so it is disabled and ignores touches.
        seekBar.setEnabled(false);
    }

    public void hide() {
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
    }

    public void showBrightness(int progress, int max) {
        // Cancelling the pending fade means a burst of updates keeps the tip visible, and the
        // 2-second timer restarts from this call.
        removeCallbacks(hideRunnable);

        textView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(textView, GONE);
        // INVISIBLE rather than GONE keeps the icon's space in the layout while the brightness
        // view is shown.
        icon.setVisibility(INVISIBLE);
        // The same progress value drives both the brightness graphic and the seek bar.
        brightnessView.setProgress(progress);
        seekBar.setProgress(progress);
        brightnessView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(brightnessView, VISIBLE);
        seekBar.setMax(max);
        seekBar.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(seekBar, VISIBLE);
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);

        postDelayed(hideRunnable, 2000);
    }

    public void showFastForward() {
        // 开始动画
        AnimationDrawable mAnimationDrawable = new AnimationDrawable();
        mAnimationDrawable.addFrame(BaseApplication.getApplication().getResources().getDrawable(R.drawable.liveroom_return_ff_1), 200);
        mAnimationDrawable.addFrame(BaseApplication.getApplication().getResources().getDrawable(R.drawable.liveroom_return_ff_2), 200);
        mAnimationDrawable.addFrame(BaseApplication.getApplication().getResources().getDrawable(R.drawable.liveroom_return_ff_3), 200);
        mAnimationDrawable.start();
        icon.setImageDrawable(mAnimationDrawable);
        //设置快进
        textView.setText(Html.fromHtml(BaseApplication.getApplication().getResources().getString(R.string.fast_forward)));

        textView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(textView, VISIBLE);
        icon.setVisibility(VISIBLE);
        seekBar.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(seekBar, GONE);
        brightnessView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(brightnessView, GONE);

        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
    }

    public void showVolume(int progress, int max) {
        removeCallbacks(hideRunnable);

        textView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(textView, GONE);
        brightnessView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(brightnessView, GONE);
        seekBar.setProgress(progress);
        // Zero progress picks the mute icon and any positive value picks the normal icon; for
        // example 0 of 15 shows mute and 1 of 15 shows volume.
        if (progress > 0) {
            icon.setImageResource(R.drawable.liveroom_volume);
        } else {
            icon.setImageResource(R.drawable.liveroom_volume_mute);
        }
        icon.setVisibility(VISIBLE);
        seekBar.setMax(max);
        seekBar.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(seekBar, VISIBLE);
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);

        postDelayed(hideRunnable, 2000);
    }
}
