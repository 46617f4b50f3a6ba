/*
 * Reports soft keyboard show and hide events for an activity by watching global layout passes on
 * the first child of its content frame. Each pass reads the bottom edge of the window's visible
 * display frame. When that edge differs from the last recorded one, the gap to a reference height
 * goes to the listener. The reference is the constructor's height when positive, otherwise the
 * root view's height at that moment. release removes the layout listener and drops the listener.
 */
package com.syvatro.live.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 键盘高度监听类
 */
public class KeyboardWatcher {

    private KeyboardHeightListener listener;
    private View contentView;
    /**
     * Reference height for the keyboard size; a value of zero or below makes each check use the
     * root view's height instead.
     */
    private int contentHeight = -1;
    /**
     * Last visible bottom seen; it starts at 0, so the first layout pass only records a value and
     * notifies nobody.
     */
    private int visibleHeight;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * 创建一个键盘高度监听的工具类
     */
    public KeyboardWatcher(Activity activity, int contentHeight, KeyboardHeightListener listener) {
        this.listener = listener;
        this.contentHeight = contentHeight;
        contentView = ((FrameLayout)activity.findViewById(android.R.id.content)).getChildAt(0);
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                dispatchHeightChange();
            }
        };
        // From here on every layout pass of the content view runs dispatchHeightChange, until
        // release is called.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private int getVisibleBottom(){
        Rect visibleRect = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleRect);
        return visibleRect.bottom;
    }

    private void dispatchHeightChange(){
        int currentVisibleHeight = getVisibleBottom();
        if (currentVisibleHeight!=visibleHeight){
            if (visibleHeight>0){
                int screenHeight =  contentHeight>0 ? contentHeight : contentView.getRootView().getHeight();
                if (screenHeight>currentVisibleHeight){
                    //键盘高度 = 布局高度-可视区域高度
                    if (listener != null){
                        // Example: reference 2000 and visible bottom 1200 report a keyboard height
                        // of 800 with visible height 1200.
                        listener.onKeyboardShow(screenHeight, screenHeight - currentVisibleHeight,currentVisibleHeight);
                    }
                }else {
                    if (listener != null){
                        listener.onKeyboardHide(screenHeight);
                    }
                }
            }
            visibleHeight = currentVisibleHeight;
        }
    }

    /**
     * 释放资源
     */
    public void release(){
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        listener = null;
    }

    /**
     * 键盘高度监听接口
     */
    public interface KeyboardHeightListener {
        /**
         * 键盘显示
         * @param contentHeight   界面高度
         * @param keyboardHeight 键盘高度
         * @param visibleHeight 屏幕可视区域高度
         */
        void onKeyboardShow(int contentHeight, int keyboardHeight, int visibleHeight);
        /**
         * 键盘隐藏
         * @param contentHeight   界面高度
         */
        void onKeyboardHide(int contentHeight);
    }
}
