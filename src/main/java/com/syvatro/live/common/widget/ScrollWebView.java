/*
 * X5 WebView that reports each scroll change to one ScrollListener as reaching the bottom, being
 * at the top, or an ordinary change, and that asks its grandparent not to intercept touches.
 * onOverScrolled records an edge flag that the next ACTION_MOVE uses to decide whether the
 * grandparent may take the gesture, and ACTION_DOWN clears it. The view must sit at least two
 * levels deep, because every touch calls getParent().getParent().
 */
package com.syvatro.live.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

import com.tencent.smtt.sdk.WebView;

public class ScrollWebView extends WebView {

    /**
     * Public, so it can be set directly as well as through setScrollListener; null turns the
     * callbacks off.
     */
    public ScrollListener scrollListener;
    private boolean clampedY  = false;

    public interface ScrollListener{
        void onScrollTop(int x, int y, int oldx, int oldy);
        void onScrollBottom(int x, int y, int oldx, int oldy);
        void onScrollChanged(int x, int y, int oldx, int oldy);
    }

    public ScrollWebView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    /**
     * Set scroll listener to the webview
     */
    public void setScrollListener(ScrollListener scrollListener){
        this.scrollListener = scrollListener;
    }

    /**
     * 记录横向是否滑到边缘
     */
    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // The field named clampedY receives the horizontal clamp flag, so it turns true when the
        // content hits a left or right edge.
        this.clampedY = clampedX;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Content height is in CSS pixels, so multiplying by the scale gives view pixels to
        // compare with the visible bottom; for content 1000 at scale 2 in a 600-pixel view, the
        // bottom is reached at scrollY 1400.
        float webcontent = getContentHeight() * getScale();
        float webnow = getHeight() + getScrollY();

        // Exactly one of the three callbacks fires per change, checked bottom first, then top.
        if(scrollListener != null){
            // 内容底部与可见底部相差不足1像素时视为到达底部
            if(Math.abs(webcontent - webnow) < 1){
                scrollListener.onScrollBottom(l, t, oldl, oldt);
            }else if(t == 0){
                scrollListener.onScrollTop(l, t, oldl, oldt);
            }else{
                scrollListener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(MotionEventCompat.getPointerCount(event) == 1){//如果是单点触摸
            switch(event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    // A new gesture starts with the edge flag cleared, so the grandparent stays
                    // blocked until an over-scroll happens.
                    clampedY = false;
                    // 保证webview不被嵌套的scrollview拦截
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    /**
                     * 保证父控件不拦截触摸滚动事件只传递给子控件处理
                     *
                     *  当webview横向滑到边缘的时候，将over scrolled的事件让父控件处理
                     */
                    getParent().getParent().requestDisallowInterceptTouchEvent(!clampedY);
                    break;
                case MotionEvent.ACTION_UP:
                    // The grandparent is blocked again at the end of the gesture.
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    // webview 使hasFocus()为true
                    if(!(this.hasFocus()))
                        this.requestFocus();
                    break;
                default:
                    getParent().getParent().requestDisallowInterceptTouchEvent(true);
            }
        }else{//如果多指触摸，父类控件无法拦截触摸事件到webview。
            getParent().getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
