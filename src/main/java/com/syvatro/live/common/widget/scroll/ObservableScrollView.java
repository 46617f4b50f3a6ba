/*
 * Extends ScrollView to report the start and end of scrolling as well as each scroll change, all
 * to one listener. The first change after idle fires onScrollStart and posts scrollEndChecker.
 * Every change stamps lastScrollTime. The checker reposts itself until more than 150 ms pass with
 * no change, then resets the stamp to -1 and fires onScrollEnd. The -1 stamp is the idle marker
 * that both sides share.
 */
package com.syvatro.live.common.widget.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private long scrollEndDelay = 150;
    private long lastScrollTime = -1;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface ScrollListener {

        public void onScrollChanged(int l, int t, int oldl, int oldt);

        public void onScrollStart();

        public void onScrollEnd();
    }

    private ScrollListener listener;

    public void setScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    private void dispatchScrollEnd(){
        if(listener != null){
            listener.onScrollEnd();
        }
    }

    private void dispatchScrollStart(){
        if(listener != null){
            listener.onScrollStart();
        }
    }

    private Runnable scrollEndChecker = new Runnable(){
        @Override
        public void run() {
            // Compares against a fixed 150 ms, while scrollEndDelay only sets how often this check
            // reruns.
            if(System.currentTimeMillis() - lastScrollTime > 150){
                lastScrollTime = -1;
                ObservableScrollView.this.dispatchScrollEnd();
            }else{
                ObservableScrollView.this.postDelayed(this, scrollEndDelay);
            }
        }
    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
        // A stamp of -1 means no scroll is in progress, so start fires once per run of changes and
        // only one checker is posted at a time.
        if (lastScrollTime == -1) {
            dispatchScrollStart();
            this.postDelayed(scrollEndChecker, scrollEndDelay);
        }
        lastScrollTime = System.currentTimeMillis();
    }

}
