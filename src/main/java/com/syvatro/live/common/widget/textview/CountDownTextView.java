/*
 * Text view with one built-in countdown. startCountDown replaces any running timer and reports
 * ticks and the finish to the given listener, while counting tracks whether a countdown is in
 * progress. Detaching from the window cancels the timer, so a reattached view must start again.
 */
package com.syvatro.live.common.widget.textview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

public class CountDownTextView extends NetSchoolTextView {

    public interface CountDownTextListener {
        public void onTick2(CountDownTextView view, long millisUntilFinished);

        public void onFinish2(CountDownTextView view);
    }

    private CountDownTextListener listener;
    private boolean counting;
    private CountDownTimer timer;

    public CountDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void cancelCountDown(){
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        counting = false;
    }

    public void startCountDown(long totalTime, long increaseTime, CountDownTextListener listener){
        counting = true;
        this.listener = listener;
        // Cancelling the old timer first keeps two timers from ticking into the same listener.
        if(timer != null){
            timer.cancel();
        }
        timer = new CountDownTimer(totalTime, increaseTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Reads the field at each tick, so the listener from the latest startCountDown
                // receives the callbacks.
                if(CountDownTextView.this.listener != null){
                    CountDownTextView.this.listener.onTick2(CountDownTextView.this, millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // Cleared before the callback, so isCounting already returns false inside
                // onFinish2.
                counting = false;
                if(CountDownTextView.this.listener != null){
                    CountDownTextView.this.listener.onFinish2(CountDownTextView.this);
                }
            }
        };
        timer.start();
    }

    public boolean isCounting() {
        return counting;
    }

    @Override
    protected void onDetachedFromWindow() {
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        counting = false;
        super.onDetachedFromWindow();
    }

}
