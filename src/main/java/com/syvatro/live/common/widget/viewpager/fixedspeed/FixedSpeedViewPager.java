/*
 * Pager whose page animation length can be fixed by calling setScrollDuration, which swaps the
 * library's private scroller for a FixedSpeedScroller.
 */
package com.syvatro.live.common.widget.viewpager.fixedspeed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class FixedSpeedViewPager extends ViewPager {


    public FixedSpeedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollDuration(int duration){
        try{
            Field mScroller;
            // Reflection on ViewPager's private mScroller field; on failure the stack trace is
            // printed and the stock scroller keeps running.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            FixedSpeedScroller scroller = new FixedSpeedScroller(getContext(), new LinearOutSlowInInterpolator());
            scroller.setDuration(duration);
            mScroller.setAccessible(true);
            mScroller.set(this, scroller);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
