/*
 * Text view that cycles its text through one, two and three dots every 500 ms, using a runnable
 * that reposts itself on the view's queue. The running flag and removeCallbacks together end the
 * loop. startDots always stops first, so only one runnable is queued. Detaching stops the loop,
 * and visibility changes stop or restart it.
 */
package com.syvatro.live.common.widget.progress.circular;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

public class LoadingTextView extends AppCompatTextView {

    public LoadingTextView(Context context, AttributeSet attrs) {
        // This constructor starts no loop itself; the dots begin when onVisibilityChanged reports
        // the view as not GONE.
        super(context, attrs, 0);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        startDots();
    }

    private boolean running = false;
    private int dotStep = 1; // 1~3

    private Runnable dotsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) return;

            updateDotText();
            dotStep++;

            // dotStep wraps from 3 back to 1, so after "..." the next tick shows ".".
            if (dotStep > 3) {
                dotStep = 1;
            }

            postDelayed(this, 500);
        }
    };

    private void startDots() {
        stopDots();   // 防止重复启动
        running = true;
        post(dotsRunnable);
    }

    private void stopDots() {
        running = false;
        removeCallbacks(dotsRunnable);
    }

    private void updateDotText() {
        if (dotStep == 1) {
            setText(".");
        } else if (dotStep == 2) {
            setText("..");
        } else {
            setText("...");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopDots();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This checks the view's own visibility rather than the argument, so only GONE stops the
        // loop, while INVISIBLE or a hidden ancestor restarts it.
        if (getVisibility() == GONE) {
            stopDots();
        } else {
            startDots();
        }
    }
}
