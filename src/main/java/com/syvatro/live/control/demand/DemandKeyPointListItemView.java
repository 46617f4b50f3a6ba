/*
 * Swipe-to-reveal list row built on a HorizontalScrollView: the content slides left to uncover the
 * child with id menu_layout. When the finger lifts, the row snaps fully open or shut at half the
 * menu's width. It tells a SwipeListener about touch-down, movement and opening, so the list can
 * react to other rows. The listener must be set before any touch arrives, and the child layout
 * must contain menu_layout.
 */
package com.syvatro.live.control.demand;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evdeto.wx.R;

public class DemandKeyPointListItemView extends HorizontalScrollView {
    /**
     * Width of the revealed menu in pixels, re-read on every layout change.
     */
    private int menuWidth;
    private Boolean isOpen=false;
    private Boolean menuFound = false;
    private SwipeListener swipeListener;
    private LinearLayout menuLayout;

    public DemandKeyPointListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DemandKeyPointListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * With a 160 px menu, a scroll of 80 px or more opens the row and 79 px closes it. onMenuClick
     * fires each time the row settles open, even if it was already open.
     */
    public void settle(){
        int curr = getScrollX();
        if(curr>=menuWidth/2){
            smoothScrollTo(menuWidth, 0);
            isOpen = true;
            swipeListener.onMenuClick(this);
        }else{
            smoothScrollTo(0, 0);
            isOpen = false;
        }
    }
    /**
     * Does nothing when already closed, so calling it on every row is cheap.
     */
    public void close(){
        if(!isOpen)
            return;
        smoothScrollTo(0, 0);
        isOpen=false;
    }
    public void setSwipeListener(SwipeListener swipeListener){
        this.swipeListener = swipeListener;
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A layout change scrolls the row back to the start and re-reads the menu width.
        if(changed){
            scrollTo(0, 0);
            menuWidth = menuLayout.getWidth();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // menu_layout is looked up once, during the first measure, so it is known before onLayout
        // reads its width.
        if(!menuFound){
            menuLayout = (LinearLayout)findViewById(R.id.menu_layout);
            menuFound = true;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                swipeListener.onSwiping(this);
                break;
            // Lift and cancel are consumed without reaching super, so the scroll view's own fling
            // does not run and settle() alone decides where the row ends up.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
            case MotionEvent.ACTION_MOVE:
                swipeListener.onSwiping(this);
                break;
        }
        return super.onTouchEvent(ev);
    }
    public static interface SwipeListener{
        public void onMenuClick(View view);
        public void onSwiping(DemandKeyPointListItemView listItemView);
    }
}
