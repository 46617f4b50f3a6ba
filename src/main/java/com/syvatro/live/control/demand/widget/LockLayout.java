/*
 * Hosts a lock button and a progress bar over the player and switches them between shown and
 * hidden. Taps on the layout itself toggle both controls with fade animations and tracks the state
 * in controlsVisible. showAt places the lock button, makes the layout visible and schedules
 * hideControlsTask to remove the lock button after three seconds. Any tap cancels that pending
 * task first, so a manual toggle is not undone by the timer.
 */
package com.syvatro.live.control.demand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.util.ViewAnimUtil;
import com.evdeto.wx.R;

public class LockLayout extends FrameLayout {

    private SeekBar progressBar;
    private View lockView;

    /**
     * Tracks whether toggleControls last faded the controls in; the next tap fades them the other
     * way and flips this flag.
     */
    private boolean controlsVisible;

    public LockLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Makes the layout take taps on empty areas, so a touch anywhere that misses the lock
        // button reaches toggleControls.
        setClickable(true);
        inflate(getContext(), R.layout.view_lock_screen, this);
        lockView = findViewById(R.id.lock_screen_iv);
        progressBar = findViewById(R.id.lock_screen_progress_sb);
        lockView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                hideControls();
            }
        });
        // A tap on the lock button goes to its own listener and does not reach this one, because
        // the child consumes the click.
        this.setOnClickListener(this::toggleControls);
    }

    private void toggleControls(View v) {
        VdsAgent.lambdaOnClick(v);
        // Cancels a pending auto-hide from showAt, so the timer cannot hide the lock button after
        // the user has toggled it.
        removeCallbacks(hideControlsTask);
        if (controlsVisible) {
            ViewAnimUtil.fadeOutWithAnim(getContext(), lockView, R.anim.player_control_out);
            ViewAnimUtil.fadeOutWithAnim(getContext(), progressBar, R.anim.player_control_out);
        } else {
            ViewAnimUtil.fadeInWithAnim(getContext(), lockView, R.anim.player_control_in);
            ViewAnimUtil.fadeInWithAnim(getContext(), progressBar, R.anim.player_control_in);
        }
        controlsVisible = !controlsVisible;
    }

    /**
     * Hides only lockView, with no animation, and clears controlsVisible so the next tap fades the
     * controls in again; progressBar keeps its current visibility.
     */
    Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            controlsVisible=false;
            lockView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(lockView, GONE);
        }
    };

    public View getLockView() {
        return lockView;
    }

    /**
     * x and y are set directly as the lock button's position inside this layout. Only the lock
     * button is faded in here, not the progress bar, and controlsVisible is set to true to match.
     */
    public void showAt(int x, int y) {
        controlsVisible = true;
        lockView.setX(x);
        lockView.setY(y);
        ViewAnimUtil.fadeInWithAnim(getContext(), lockView, R.anim.player_control_in);
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
        // Runs hideControlsTask after 3000 ms unless toggleControls removes it first.
        postDelayed(hideControlsTask, 3000);
    }

    /**
     * Sets the maximum first so the progress values that follow are measured against the new
     * duration.
     */
    public void updateProgress(int progress, int secondaryProgress, int duration) {
        progressBar.setMax(duration);
        progressBar.setProgress(progress);
        progressBar.setSecondaryProgress(secondaryProgress);
    }

    /**
     * Fades out the whole layout rather than its two child controls, and leaves controlsVisible
     * unchanged.
     */
    public void hideControls() {
        ViewAnimUtil.fadeOutWithAnim(getContext(), this, R.anim.player_control_out);
    }
}
