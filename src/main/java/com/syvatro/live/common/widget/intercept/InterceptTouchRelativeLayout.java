/*
 * A RelativeLayout that, while intercepting is true, takes every touch gesture away from its
 * children at the intercept stage.
 */
package com.syvatro.live.common.widget.intercept;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptTouchRelativeLayout extends RelativeLayout {

    private boolean intercepting=true;//控制是否拦截

    public InterceptTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true from ACTION_DOWN on means no child ever receives the gesture; every event
        // goes to this view's onTouchEvent instead.
        if (intercepting)
            return true; //拦截下来，执行onTouchEvent操作
        return super.onInterceptTouchEvent(event); //如果不拦截，则调用父类的方法， 将事件分发，
    }
}
