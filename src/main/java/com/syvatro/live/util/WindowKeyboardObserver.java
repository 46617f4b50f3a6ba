/*
 * Reports soft keyboard show, hide and height changes to a PlaybackStateListener. On each global
 * layout pass it compares the decor view's visible frame height with a remembered base height. The
 * base grows to the tallest frame seen; a drop below it reports the keyboard as shown with height
 * base minus current, and a return to it reports hidden. attach creates the observer and registers
 * the listener, and detach removes it and drops the activity and callback.
 */
package com.syvatro.live.util;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.view.ViewTreeObserver;

import com.syvatro.live.player.callback.PlaybackStateListener;
import com.syvatro.xhwx.comm.util.BarUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;

public class WindowKeyboardObserver {
    private Activity activity;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private WindowKeyboardObserver(Activity activity) {
        this.activity = activity;
    }

    private PlaybackStateListener callback;

    // 监听软键盘的改变
    private void registerListener(PlaybackStateListener callback) {
        this.callback = callback;
        // Screen height is read once, when attach runs, and kept as initialHeight; later changes
        // to it are not seen.
        layoutListener = new LayoutListenerBase(DisplayUtils.getScreenHeight(activity)) {
            // Starts at 0, so the first pass with a non-zero frame raises the base to that frame's
            // height without a callback.
            int baseHeight = 0;
            boolean keyboardShown;
            // -1 means not yet read; it is fetched on the first pass.
            private int statusBarHeight = -1;
            private int lastKeyboardHeight;
            Rect visibleFrame = null;

            @Override
            public void onGlobalLayout() {
                if (visibleFrame == null) {
                    visibleFrame = new Rect();
                }
                //当前可见高度
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                // Example with a status bar of 80: base 2000 and frame 1920 differ by exactly the
                // status bar, so the pass is ignored; frames taller than initialHeight are ignored
                // too.
                int currentFrameHeight = visibleFrame.height();
                Log.e("kbd", "onGlobalLayout: out" + currentFrameHeight);
                if (statusBarHeight < 0) {
                    statusBarHeight = BarUtils.getStatusBarHeight(activity);
                }

                // 全屏没变
                if (currentFrameHeight <= initialHeight) {
                    // 可见高度只差一个状态栏高度时忽略
                    if (baseHeight - currentFrameHeight != statusBarHeight) {
                        // 基准和当前可见区高度相等，键盘隐藏
                        if (baseHeight == currentFrameHeight) {
                            // Hide is reported only on the change from shown, and its keyboard
                            // height is 0 because base equals current.
                            if (keyboardShown) {
                                Log.e("kbd", "onGlobalLayout: keyBoradhide : " + currentFrameHeight);
                                keyboardShown = false;
                                // Holds the visible frame height, which later passes compare
                                // against to detect size changes.
                                lastKeyboardHeight = currentFrameHeight;
                                if (WindowKeyboardObserver.this.callback != null) {
                                    WindowKeyboardObserver.this.callback.onKeyboardHeightChanged(keyboardShown, baseHeight, baseHeight - currentFrameHeight);
                                }
                            }
                            // 基准小于当前可见区高度，将当前可见区高度赋值为基准
                        } else if (baseHeight < currentFrameHeight) {
                            // Example: base 1800 and a new frame of 2000 raise the base to 2000
                            // with no callback.
                            baseHeight = currentFrameHeight;
                            //基准大于当前可见高度
                        } else {
                            // Reports when the keyboard was hidden, or when it was shown and the
                            // frame changed while still below base. Example: base 2000 and frame
                            // 1200 report height 800, and a later frame of 1100 reports 900.
                            if (!keyboardShown || (lastKeyboardHeight != currentFrameHeight && baseHeight - currentFrameHeight > 0)) {
                                lastKeyboardHeight = currentFrameHeight;
                                Log.e("kbd", "onGlobalLayout: keyBoradShow : " + currentFrameHeight);
                                keyboardShown = true;
                                if (WindowKeyboardObserver.this.callback != null) {
                                    WindowKeyboardObserver.this.callback.onKeyboardHeightChanged(keyboardShown, baseHeight, baseHeight - currentFrameHeight);
                                }
                            }
                        }
                    }
                }
            }
        };
        // Registered on the decor view, so every layout pass of the window reaches the listener
        // until detach.
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public static WindowKeyboardObserver attach(Activity activity, PlaybackStateListener callback) {
        WindowKeyboardObserver observer = new WindowKeyboardObserver(activity);
        observer.registerListener(callback);
        return observer;
    }

    /**
     * Call once; afterwards activity and callback are null.
     */
    public void detach() {
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        callback = null;
        activity = null;
    }

    /**
     * Carries the screen height into the anonymous listener as initialHeight.
     */
    private static abstract class LayoutListenerBase implements ViewTreeObserver.OnGlobalLayoutListener {
        int initialHeight;

        public LayoutListenerBase(int initialHeight) {
            this.initialHeight = initialHeight;
        }
    }
}
