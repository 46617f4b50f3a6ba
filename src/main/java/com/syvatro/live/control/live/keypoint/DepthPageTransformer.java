/*
 * Shrinks each pager page by 15% of its offset, floored at 0.92: the centred page stays 1.0, and
 * offset 0.5 gives 0.925.
 */
package com.syvatro.live.control.live.keypoint;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        float min=Math.max(1-Math.abs(position)*0.15f,0.92f);
        view.setScaleY(min);
        view.setScaleX(min);
    }
}
