/*
 * Draws one rounded bar for the magicindicator navigator. onPositionDataProvide stores each
 * title's position data and onPageSelected stores the index, and each of them triggers a redraw.
 * onDraw then reads the selected title's left and right edges and places the bar on the view's
 * bottom edge.
 */
package com.syvatro.live.control.discovery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * The bar under the selected subject title: a rounded bar of the given colour, width and height,
 * centred under the title (mode 2) or as wide as the title (any other mode).
 */
public class DrawablePagerIndicator extends View implements IPagerIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private List<PositionData> positions;
    private int mode;
    private int indicatorWidth;
    private int indicatorHeight;
    private int selected;

    public DrawablePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
    }

    public void setIndicatorWidth(int width) {
        this.indicatorWidth = width;
    }

    public void setIndicatorHeight(int height) {
        this.indicatorHeight = height;
    }

    /**
     * Scroll progress is ignored, so the bar jumps on selection instead of following a swipe.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before positions arrive or when the selected index is past them.
        if (positions == null || selected >= positions.size()) {
            return;
        }
        PositionData data = positions.get(selected);
        float left = data.mLeft;
        float right = data.mRight;
        if (mode == 2) {
            float center = (left + right) / 2f;
            // A title from 100 to 200 with a width of 40 gives 130 to 170.
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        // The bar's bottom is the view's bottom, and the bar is indicatorHeight tall.
        rect.set(left, getHeight() - indicatorHeight, right, getHeight());
        // A radius of half the height rounds the ends fully: a height of 6 gives a radius of 3.
        canvas.drawRoundRect(rect, indicatorHeight / 2f, indicatorHeight / 2f, paint);
    }
}
