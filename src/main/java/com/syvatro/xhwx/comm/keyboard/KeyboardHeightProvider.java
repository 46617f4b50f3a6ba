/*
 * Shows a zero-wide popup as tall as the screen over the activity's decor view. When the keyboard
 * opens, the popup's window shrinks and each global layout measures the gap below its visible
 * frame. The height and orientation go to every listener only when the measured height differs
 * from the last one. Listeners sit in a copy-on-write list, so they may change while being told.
 */
package com.syvatro.xhwx.comm.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Measures the soft keyboard's height with an invisible popup as tall as the screen that resizes
 * with the keyboard, and tells the listeners on each change. {@link #start()} once the activity's
 * window is attached; {@link #close()} when done.
 */
public class KeyboardHeightProvider extends PopupWindow {

    private final Activity activity;
    private final View popupView;
    private final List<KeyboardHeightListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * -1 never equals a measured height, so the first layout always reports, even a height of 0.
     */
    private int lastHeight = -1;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            measureKeyboard();
        }
    };

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new LinearLayout(activity);
        setContentView(popupView);
        // Resize mode makes the popup's window shrink for the keyboard, and that shrinking is what
        // moves the visible frame's bottom that measureKeyboard reads.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // With a width of 0 the popup spans the screen's height but covers no content width.
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /** Makes listener the only one told. */
    public void setKeyboardHeightListener(KeyboardHeightListener listener) {
        listeners.clear();
        addKeyboardListener(listener);
    }

    public void addKeyboardListener(KeyboardHeightListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        View parent = activity.getWindow().getDecorView();
        // Before the decor view is attached its window token is null, so start does nothing and
        // has to be called again once the window exists.
        if (!isShowing() && parent.getWindowToken() != null) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        listeners.clear();
        // After this the layout listener is gone, so a later start shows the popup but reports
        // nothing.
        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        dismiss();
    }

    private void measureKeyboard() {
        Rect visible = new Rect();
        popupView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // For example, a 2000 px screen with the visible bottom at 1200 gives 800. With the
        // keyboard hidden the bottom reaches the screen's height, giving 0, and max stops a
        // negative value.
        int height = Math.max(0, screenHeight - visible.bottom);
        if (height == lastHeight) {
            return;
        }
        lastHeight = height;
        int orientation = activity.getResources().getConfiguration().orientation;
        for (KeyboardHeightListener listener : listeners) {
            listener.onKeyboardHeightChanged(height, orientation);
        }
    }
}
