/*
 * A centred, padded title that the magicindicator navigator switches between two looks through
 * onSelected and onDeselected. onLeave and onEnter do nothing, so the change is instant.
 */
package com.syvatro.live.control.discovery.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A subject title of the recommended courses: bold and dark while its page is selected.
 */
public class RecommendTitleView extends AppCompatTextView implements IPagerTitleView {

    public RecommendTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12 dp in pixels, rounded: a density of 3 gives 36.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        // Starts in the unselected look until onSelected is called.
        onDeselected(0, 0);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // Dark grey and bold when selected; light grey and regular otherwise.
        setTextColor(Color.parseColor("#333333"));
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(Color.parseColor("#999999"));
        setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
