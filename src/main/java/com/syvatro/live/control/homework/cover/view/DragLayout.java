/*
 * RelativeLayout in which a ViewDragHelper lets any child be dragged, and which reports the
 * vertical direction of each move to a DragDirectionListener. onInterceptTouchEvent asks the
 * helper whether to take the gesture, and onTouchEvent passes every event to the helper and
 * consumes it. onLayout records the layout's own size, and the callback returns that size as the
 * drag range on each axis.
 */
package com.syvatro.live.control.homework.cover.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

public class DragLayout extends RelativeLayout {

    private int width,height;
    private ViewDragHelper dragHelper;
    /**
     * onViewPositionChanged does nothing while this is null.
     */
    private DragDirectionListener dragListener;

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    private void initDragHelper(){
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return true;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                // A non-zero range lets the helper treat the child as draggable on that axis; both
                // ranges stay 0 until the first layout.
                return height;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return width;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Returning top unchanged leaves vertical movement unbounded; horizontal clamping
                // keeps the Callback default.
                return top;
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                if (dragListener == null) {
                    return;
                }
                // Direction comes from each move's dy. For example, top moving from 100 to 112
                // gives dy 12 and calls onDraggedDown, while dy 0 calls neither method.
                if(dy>0){
                    dragListener.onDraggedDown();
                }else if(dy<0){
                    dragListener.onDraggedUp();
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        width = getWidth();
        height = getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper can keep
        // tracking the drag.
        return true;
    }

    public interface DragDirectionListener{
        void onDraggedDown();
        void onDraggedUp();
    }
}
