/*
 * Keeps countdown timers keyed by an int so a countdown outlives the view showing it. A caller
 * stores a ViewCountDownTimer with putTimer, later fetches it with getTimer, and calls
 * bindAndResume to attach whichever view now shows that key. A timer that finishes removes itself
 * from the pool. unbind detaches a view's listener without stopping its timer, and cancelAll stops
 * and forgets every timer. getTimer and putTimer throw unless called on the main thread.
 */
package com.syvatro.live.common.widget.textview;

import android.os.CountDownTimer;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import java.util.HashMap;

public class CountDownPool {
    private SparseArray<ViewCountDownTimer> timers = new SparseArray<>();
    private HashMap<View, Integer> viewKeys = new HashMap<>();

    private static void checkMainThread(){
        if(Thread.currentThread() != Looper.getMainLooper().getThread()){
            throw new RuntimeException("请在主线程执行，Please use this method in main thread");
        }
    }

    /**
     * Records the remaining time at each tick, so a later bind can show the current value at once.
     */
    public static class ViewCountDownTimer extends CountDownTimer {
        private final long totalMillis;
        private long remainingMillis;

        private View view;
        private CountDownListener listener;
        private CountDownPool pool;

        public ViewCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            totalMillis = millisInFuture;
            remainingMillis = millisInFuture;
        }

        private void attachPool(CountDownPool pool){
            this.pool = pool;
        }

        public void bindAndResume(View view, CountDownListener listener){
            this.view = view;
            this.listener = listener;
            // There are three cases. A timer that has never ticked (remaining equals total) is
            // started. A partly run timer reports its remaining time to the new view straight
            // away. A timer with nothing left fires onFinish.
            if(remainingMillis > 0){
                if(totalMillis != remainingMillis){
                    onTick(remainingMillis);
                }else{
                    start();
                }
            }else{
                onFinish();
            }
        }

        @Override
        public void onFinish() {
            if(listener != null){
                listener.onFinish3(view);
            }
            if(pool == null){
                return;
            }
            // Finds this timer's slot by identity, drops it, and then forgets its view, after the
            // listener has run.
            this.pool.timers.removeAt(pool.timers.indexOfValue(this));
            this.pool.viewKeys.remove(view);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            remainingMillis = millisUntilFinished;
            if(listener != null){
                listener.onTick3(view, millisUntilFinished);
            }
        }
    }

    public interface CountDownListener{
        void onTick3(View view, long millisUntilFinished);
        void onFinish3(View view);
    }

     public void unbind(View view, int timerKey){
        Integer timerKey2 = viewKeys.get(view);
        // Does nothing unless the view is registered under this same key, so unbinding a reused
        // view can't touch a timer that now belongs to another key.
        if(timerKey2 == null || timerKey2 != timerKey){
            return;
        }
        ViewCountDownTimer timer = timers.get(timerKey);
        // A live timer keeps running with no listener and can be rebound later; the view mapping
        // is dropped only when the key has no timer.
        if(timer != null){
            timer.listener = null;
        }else{
            viewKeys.remove(view);
        }
    }

    public void cancelAll(){
        // Cancels each timer before clearing, so none keeps ticking after the pool forgets it.
        for(int i = 0; i < timers.size(); i++){
            ViewCountDownTimer viewCountDownTimer = timers.valueAt(i);
            viewCountDownTimer.cancel();
        }
        timers.clear();
        viewKeys.clear();
    }

    public ViewCountDownTimer getTimer(int timerKey){
        checkMainThread();
        return timers.get(timerKey);
    }

    public void putTimer(int timerKey, ViewCountDownTimer timer){
        checkMainThread();
        // A non-positive duration is neither stored nor attached to the pool.
        if(timer.totalMillis <= 0){
            return;
        }
        timers.put(timerKey, timer);
        timer.attachPool(this);
    }
}
