/*
 * Shows a screenshot tip that starts hidden and, after each show, hides itself 3500 ms later,
 * calling the given DismissCallback first. The same hideRunnable instance is reused, so
 * removeCallbacks in show restarts the timer, and detaching cancels it so nothing runs after
 * removal.
 */
package com.syvatro.live.control.live.keypoint;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evdeto.wx.R;

public  class ScreenShotTipView extends ConstraintLayout {
    private KeyPointTipsLayout.DismissCallback callback;

    public ScreenShotTipView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScreenShotTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_screenshot_tips,this);
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
    }

    private Runnable hideRunnable=new Runnable() {
        @Override
        public void run() {
            // The callback is called unconditionally, so show must be given a non-null callback.
            callback.onDismiss();
            setVisibility(GONE);
            VdsAgent.onSetViewVisibility(ScreenShotTipView.this, GONE);
        }
    };

    /**
     * Calling show again while visible replaces the callback and restarts the full 3500 ms.
     */
    public void show(KeyPointTipsLayout.DismissCallback callback){
        this.callback=callback;
        removeCallbacks(hideRunnable);
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
        postDelayed(hideRunnable,3500);
    }


    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }
}
