package com.syvatro.live.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.syvatro.live.common.listener.KeyboardHeightListener;

/**
 * Watches an activity's window for the soft keyboard: on every layout where the visible part of
 * the window changes, tells the listener whether a keyboard covers its bottom and how tall it is.
 */
public class KeyboardHeightHelper {

    private final View decorView;
    private KeyboardHeightListener listener;
    private int lastKeyboardHeight = -1;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            decorView.getWindowVisibleDisplayFrame(visible);
            int contentHeight = decorView.getHeight();
            int keyboardHeight = Math.max(0, contentHeight - visible.bottom);
            // Less than a sixth of the window is taken for a navigation bar, not a keyboard.
            if (keyboardHeight < contentHeight / 6) {
                keyboardHeight = 0;
            }
            if (keyboardHeight != lastKeyboardHeight && listener != null) {
                lastKeyboardHeight = keyboardHeight;
                listener.onKeyboardHeightChanged(keyboardHeight > 0, contentHeight, keyboardHeight);
            }
        }
    };

    private KeyboardHeightHelper(Activity activity, KeyboardHeightListener listener) {
        this.decorView = activity.getWindow().getDecorView();
        this.listener = listener;
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public static KeyboardHeightHelper register(Activity activity, KeyboardHeightListener listener) {
        return new KeyboardHeightHelper(activity, listener);
    }

    public void unregister() {
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        listener = null;
    }
}
