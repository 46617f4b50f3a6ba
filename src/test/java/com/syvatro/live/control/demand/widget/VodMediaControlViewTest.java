/*
 * Feeds raw touch events straight into a VodMediaControlView and counts the onSingleTap calls its
 * listener receives. A swipe made while seek and volume are still off must not be counted as a
 * tap, and a plain press and release afterwards must count as exactly one.
 */
package com.syvatro.live.control.demand.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VodMediaControlViewTest {

    @Test
    public void aSwipeThatStartsNoGestureIsNotTakenForATap() {
        VodMediaControlView view = new VodMediaControlView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        view.layout(0, 0, 1000, 600);
        final int[] taps = {0};
        // The dynamic proxy answers every listener method, counts only onSingleTap, and returns
        // false for boolean methods so no callback claims the event.
        view.setMediaControlListener((VodMediaControlView.MediaControlListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{VodMediaControlView.MediaControlListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onSingleTap")) taps[0]++;
                    return method.getReturnType() == boolean.class ? false : null;
                }));

        // seek and volume are still off, as while the replay loads: a swipe is no tap
        touch(view, MotionEvent.ACTION_DOWN, 500);
        // The finger moves 200 px sideways (x 500 to 700) before lifting, so this is a swipe, not
        // a tap.
        touch(view, MotionEvent.ACTION_MOVE, 700);
        touch(view, MotionEvent.ACTION_UP, 700);
        // Advancing the main looper by a second lets any delayed tap callback run before the count
        // is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, taps[0]);

        touch(view, MotionEvent.ACTION_DOWN, 500);
        touch(view, MotionEvent.ACTION_UP, 500);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, taps[0]);
    }

    private static void touch(VodMediaControlView view, int action, float x) {
        // Every event is stamped with down and event time 0 at y 300, so the two sequences differ
        // only in action and x.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 300, 0));
    }
}
