/*
 * Works like ScreenShotTipView, with a different layout and a KeyPointTipsLayout2.HideCallback. It
 * does not hide itself when built, so it starts with whatever visibility the layout or caller
 * gives it. Each show restarts the 3500 ms timer, and detaching cancels it.
 */
package com.syvatro.live.control.live.keypoint;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evdeto.wx.R;

public  class ScreenShotTipView2 extends ConstraintLayout {
    private KeyPointTipsLayout2.HideCallback callback;

    public ScreenShotTipView2(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ScreenShotTipView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_screenshot_tips2,this);
    }

    private Runnable hideRunnable=new Runnable() {
        @Override
        public void run() {
            // The callback runs before the view hides, so show needs a non-null callback.
            callback.onHide();
            setVisibility(GONE);
            VdsAgent.onSetViewVisibility(ScreenShotTipView2.this, GONE);
        }
    };

    public void show(KeyPointTipsLayout2.HideCallback callback){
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
