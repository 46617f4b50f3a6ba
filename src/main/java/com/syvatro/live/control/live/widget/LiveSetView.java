/*
 * Side panel of live-room settings that slides in from the left and lets the viewer set chat
 * transparency and the eye-protection mask and countdown. The constructor loads saved values from
 * AppPrefs into the controls and then attaches the listeners. The seek bar changes the alpha of
 * the view given to setAlphaTarget and saves the value when dragging stops. The switch and the
 * countdown dialog go to the EyeProtectionManager singleton. showContent and hideContent keep the
 * shown flag that isShowing reports, and a tap on the root outside the panel hides it with
 * animation.
 */
package com.syvatro.live.control.live.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.eyeprotect.EyeProtectionCountdownSelector;
import com.syvatro.live.control.eyeprotect.EyeProtectionManager;
import com.syvatro.live.control.learningtree.view.SwitchButton;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.DateUtil;
import com.evdeto.wx.R;

/**
 * 直播设置
 */

public class LiveSetView extends ConstraintLayout {
    /**
     * alphaTarget stays null until setAlphaTarget runs; until then seek changes only update the
     * percent label.
     */
    private View contentView, alphaTarget, eyeProtectionLayout;
    private SeekBar chatAlphaSeekBar;
    private TextView chatAlphaText;
    private TextView eyeProtectionTimeText;
    /**
     * Flipped at the start of showContent and hideContent, not when the animation ends, so
     * isShowing is already false while the slide-out runs.
     */
    private boolean shown;
    private int slideDistance;

    public LiveSetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveSetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewGroup.inflate(context, R.layout.view_live_set, this);
        contentView = findViewById(R.id.live_setting_content_view);
        eyeProtectionLayout = findViewById(R.id.live_setting_eye_protection_layout);
        eyeProtectionTimeText = findViewById(R.id.live_setting_eye_protection_time_tv);
        SwitchButton softlightSbtn = findViewById(R.id.live_setting_softlight_sbtn);
        chatAlphaSeekBar = findViewById(R.id.live_setting_chat_alpha_seekbar);
        chatAlphaText = findViewById(R.id.live_setting_chat_alpha_tv);
        // Progress 0 to 85 maps to a chat alpha of 15 to 100 percent by adding 15; every read and
        // write of the progress below uses the same offset, so changing the floor means changing
        // all of them.
        chatAlphaSeekBar.setMax(85);

        // setOnClickListener makes the panel clickable even with a null listener, so taps inside
        // it are consumed and never reach the root click that hides the view.
        contentView.setOnClickListener(null);
        slideDistance = getResources().getDimensionPixelSize(R.dimen.dp_300);
        int chatAlpha = AppPrefs.getChatAlpha();
        // The saved value is a percent, so 60 becomes progress 45; it is set before the listener
        // is attached, so loading it does not run the listener.
        chatAlphaSeekBar.setProgress(chatAlpha - 15);
        chatAlphaText.setText(chatAlpha + "%");

        // Restored before the switch listener is attached, so the saved state does not call
        // enableMask or disableMask.
        softlightSbtn.setChecked(AppPrefs.isProtectionOpened());
        int protectionCountdown = AppPrefs.getProtectionCountdown();
        // A countdown of zero or less means no timer and shows the not-enabled label; otherwise it
        // is formatted as hours and minutes.
        eyeProtectionTimeText.setText(protectionCountdown <= 0 ? "未开启" : DateUtil.formatHoursMinutes(protectionCountdown));

        chatAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, progress 35 becomes 50, giving alpha 0.5 and the label 50%.
                progress += 15;
                if(alphaTarget != null){
                    alphaTarget.setAlpha(progress / 100f);
                }
                chatAlphaText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
                // Only this callback saves, so a change made without a touch drag is not stored.
                AppPrefs.setChatAlpha(seekBar.getProgress() + 15);
            }
        });
        softlightSbtn.setSwitchListener(new SwitchButton.SwitchListener() {
            @Override
            public void onSwitchOn() {
                EyeProtectionManager.getInstance().enableMask();
            }

            @Override
            public void onSwitchOff() {
                EyeProtectionManager.getInstance().disableMask();
            }
        });

        eyeProtectionLayout.setOnClickListener(contentClickListener);
        setOnClickListener(contentClickListener);
    }

    public void setAlphaTarget(View alphaTarget) {
        this.alphaTarget = alphaTarget;
    }

    public boolean isShowing() {
        return shown;
    }

    public void showContent() {
        shown = true;
        setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this, View.VISIBLE);

        // The panel starts slideDistance (dp_300 in pixels) off to the left and moves to 0 over
        // 250 ms. Clearing the listener drops a hide listener still held by this animator, which
        // would otherwise set the view GONE when this slide-in ends.
        contentView.setTranslationX(-slideDistance);
        contentView.animate().setDuration(250)
                .setInterpolator(new LinearInterpolator())
                .setListener(null)
                .translationX(0)
                .start();
    }

    public void hideContent(boolean needAnim) {
        // Repeated calls while hidden return here, so the slide-out is not restarted.
        if(!shown){
            return;
        }
        shown = false;

        if (needAnim) {
            contentView.animate().setDuration(250)
                    .setInterpolator(new LinearInterpolator())
                    .translationX(-slideDistance)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // GONE is applied only after the slide-out, so the panel stays visible
                            // while it moves.
                            setVisibility(View.GONE);
                            VdsAgent.onSetViewVisibility(LiveSetView.this, View.GONE);
                        }
                    })
                    .start();
        } else {
            setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this, View.GONE);
        }
    }

    private void showEyeProtectionSelector() {
        // The listener is attached after show() so it can capture the dialog and close it once a
        // value is picked.
        final EyeProtectionCountdownSelector countdownSelector = new EyeProtectionCountdownSelector(getContext(),3);
        CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
        builder.setWidth(getContext().getResources().getDimensionPixelSize(R.dimen.dp_410));
        final Dialog dialog = builder.setTitle(R.string.eye_protection_countdown_title).setContentView(countdownSelector).show();
        countdownSelector.setOnCountdownSelectedListener(new EyeProtectionCountdownSelector.OnCountdownSelectedListener() {
            @Override
            public void onCountdownSelected(View v, int countdown) {
                dialog.dismiss();
                // The label follows the picked value, and startCountDown is then called for every
                // pick.
                eyeProtectionTimeText.setText(countdown <= 0 ? "未开启" : DateUtil.formatHoursMinutes(countdown));
                EyeProtectionManager.getInstance().startCountDown();
            }
        });
    }

    /**
     * Shared by the eye-protection row and the root view, told apart by identity; taps inside the
     * panel never arrive here because the panel consumes them.
     */
    private OnClickListener contentClickListener = new DebouncedClickListener(400) {
        @Override
        public void onDebouncedClick(View v) {
            if (v == eyeProtectionLayout) {
                showEyeProtectionSelector();
            } else if (v == LiveSetView.this) {
                hideContent(true);
            }
        }
    };

    public float getChatAlpha(){
        // Uses the same mapping as the seek listener: progress 85 gives 1.0 and progress 0 gives
        // 0.15.
        return (chatAlphaSeekBar.getProgress() + 15) / 100f;
    }
}
