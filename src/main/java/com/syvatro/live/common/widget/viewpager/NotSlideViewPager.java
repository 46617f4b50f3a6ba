/*
 * Pager whose swipe paging can be switched off, and whose page-change animation can be given a
 * fixed length by swapping the stock scroller for a FixedSpeedScroller through reflection.
 */
package com.syvatro.live.common.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.common.widget.viewpager.fixedspeed.FixedSpeedScroller;

import java.lang.reflect.Field;

public class NotSlideViewPager extends ViewPager {

    private boolean slideEnabled;
    public NotSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        slideEnabled = true;
    }

    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }

    public void setScrollDuration(int duration){
        try{
            Field mScroller;
            // The private mScroller field is replaced here; if the lookup or the set fails, the
            // exception is printed and the default scroller stays.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(), new LinearOutSlowInInterpolator());
            scroller.setDuration(duration);
            mScroller.setAccessible(true);
            mScroller.set(this, scroller);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With sliding off, touches are neither intercepted nor handled, so swipes do nothing
        // while setCurrentItem still changes pages.
        return slideEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return slideEnabled && super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
}
