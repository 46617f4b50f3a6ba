/*
 * Lets the user drag one child view vertically with ViewDragHelper, and keeps the scroll view
 * child's height equal to the dragged view's bottom edge. The children are looked up by id in
 * onFinishInflate, so the layout must be inflated from XML that contains those ids before any
 * touch arrives. A press whose y falls within the drag view's vertical span is intercepted
 * outright. Other presses go through the helper's own intercept check, and every event this layout
 * receives is fed to the helper.
 */
package com.syvatro.live.control.timu.tiku.sub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import com.evdeto.wx.R;

public class TimuSubDragLayout extends RelativeLayout {

    private ViewDragHelper dragHelper;
    private View dragView;
    private View scrollView;
    private View viewPager;

    /**
     * -1 means not yet computed; each bound is computed on first use and then cached.
     */
    private int minTop = -1;
    private int maxTop = -1;
    //drag区域顶部的范围
    private int getMaxTop(){
        if(maxTop < 0){
            // Depends on getHeight; if the height is still below dp_100 the result stays negative,
            // so it is recomputed on the next call instead of cached.
            maxTop = getHeight() - getContext().getResources().getDimensionPixelSize(R.dimen.dp_100);
        }
        return maxTop;
    }
    //返回dragView顶部可以移动的最小位置
    private int getMinTop(){
        if(minTop < 0){
            minTop = getContext().getResources().getDimensionPixelSize(R.dimen.dp_5);
        }
        return minTop;
    }


    public TimuSubDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper(context);
    }

    public TimuSubDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper(context);
    }

    private void initDragHelper(Context context){
        dragHelper = ViewDragHelper.create(this, 1f,new ViewDragHelper.Callback(){

            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return child == dragView;
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
                final int topBound = getMinTop();
                final int bottomBound = getMaxTop();
                // Clamps the proposed top; with bounds 5 and 900, a top of 950 becomes 900 and a
                // top of 2 becomes 5.
                return Math.min(Math.max(topBound, top), bottomBound);
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                ViewGroup.LayoutParams params = scrollView.getLayoutParams();
                // Makes the scroll view grow or shrink as the handle moves, so it always ends
                // where the drag view ends.
                params.height = dragView.getBottom();
                scrollView.setLayoutParams(params);
            }
        });
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dragView = this.findViewById(R.id.timu_sub_drag_layout);
        scrollView = this.findViewById(R.id.timu_main_scrollView);
        viewPager = this.findViewById(R.id.timu_sub_viewpager);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float pressY = ev.getY();
        // 按在dragView上时直接拦截
        if(dragView.getTop() <= pressY && pressY <= dragView.getBottom()) {
            return true;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 处理触摸事件
        dragHelper.processTouchEvent(ev);
        // Returning true keeps this layout receiving the rest of the gesture so the helper can
        // track the drag.
        return true;
    }
}
