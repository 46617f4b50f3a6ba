/*
 * Draws circleCount dots for a looping ViewPager and keeps three things in step. onPageSelected
 * updates the selected dot. The pager is moved off a copy page whenever scrolling comes to rest.
 * An optional main-thread timer advances one page every 3 s. setCircleCount should come before
 * setViewPager, because the start on page 1 and the copy jumps both need a nonzero count. Taps are
 * turned into a pager page number for the click listener.
 */
package com.syvatro.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * A row of circles for a pager whose list carries a wrap-around copy at each end: page 0 repeats
 * the last real page and the last page repeats the first, so the pager jumps from a copy to the
 * real page it repeats. Circle i stands for page i + 1. It can also turn the pages by itself.
 */
public class AutoSplashNavigator extends View implements IPagerNavigator {

    private static final long AUTO_SCROLL_INTERVAL = 3000;

    public interface OnCircleClickListener {
        void onClick(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A main-looper handler, so the timer's page changes run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final float radius;
    private final float spacing;
    private int circleCount;
    private int normalColor = 0x66FFFFFF;
    private int selectedColor = 0xFFFFFFFF;
    private int currentCircle;
    private ViewPager viewPager;
    private OnCircleClickListener circleClickListener;
    private boolean autoScroll;

    private final Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // With one page or none there is nothing to turn, but the task still reposts itself
            // and so picks up pages added later.
            if (viewPager != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 1) {
                // Landing on the end copy is expected: once the scroll settles, jumpFromCopy moves
                // to page 1.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
            handler.postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public AutoSplashNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
    }

    public void setCircleCount(int circleCount) {
        // A negative count is taken as 0, which draws no dots and turns off the copy jumps.
        this.circleCount = Math.max(circleCount, 0);
        requestLayout();
    }

    public void setCircleColor(int color) {
        setNormalColor(color);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        circleClickListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Waiting until the pager is idle means the non-animated jump happens only after
                // the slide onto the copy has finished.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    jumpFromCopy();
                }
            }
        });
        // Page 0 is a copy, so a fresh pager is put on page 1, the first real page, without
        // animating.
        if (viewPager.getCurrentItem() == 0 && circleCount > 0) {
            viewPager.setCurrentItem(1, false);
        }
    }

    public void attachViewPager(ViewPager viewPager) {
        setViewPager(viewPager);
    }

    /** Moves from a wrap-around copy to the real page that it repeats. */
    private void jumpFromCopy() {
        if (viewPager == null || viewPager.getAdapter() == null || circleCount == 0) {
            return;
        }
        // Example with 3 real pages, so 5 in the adapter: last is 4. Page 0 jumps to 3, the real
        // third page, and page 4 jumps to 1.
        int last = viewPager.getAdapter().getCount() - 1;
        int item = viewPager.getCurrentItem();
        if (item == 0) {
            viewPager.setCurrentItem(last - 1, false);
        } else if (item == last) {
            viewPager.setCurrentItem(1, false);
        }
    }

    public void startAutoScroll() {
        // Removing any pending run first keeps a single timer, so repeated starts don't speed up
        // the paging.
        stopAutoScroll();
        autoScroll = true;
        handler.postDelayed(autoScrollTask, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example with 3 dots at density 2: radius 6 and spacing 16 give 3*12 + 2*16 = 68 px wide
        // and 12 px high, plus padding.
        int width = (int) (circleCount * 2 * radius + Math.max(circleCount - 1, 0) * spacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float contentWidth = circleCount * 2 * radius + Math.max(circleCount - 1, 0) * spacing;
        // Centres the row in the view and starts x at the first dot's centre.
        float x = (getWidth() - contentWidth) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            paint.setColor(i == currentCircle ? selectedColor : normalColor);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + spacing;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && circleClickListener != null && circleCount > 0) {
            float contentWidth = circleCount * 2 * radius + (circleCount - 1) * spacing;
            float left = (getWidth() - contentWidth) / 2;
            // Each slot is one dot plus the gap after it, so a tap in a gap counts for the dot on
            // its left. The listener gets index + 1, the pager page of that dot.
            int index = (int) ((event.getX() - left) / (2 * radius + spacing));
            if (index >= 0 && index < circleCount) {
                circleClickListener.onClick(index + 1);
            }
            return true;
        }
        // Returning true when a listener is set also consumes ACTION_DOWN, which a view must do to
        // receive the rest of the gesture, including ACTION_UP.
        return circleClickListener != null || super.onTouchEvent(event);
    }

    @Override
    public void onPageSelected(int position) {
        if (circleCount == 0) {
            return;
        }
        // Page p shows dot p - 1, wrapped into range. With 3 dots, page 0 (the copy of the last)
        // gives (-1 % 3 + 3) % 3 = 2, and page 4 gives 0.
        currentCircle = ((position - 1) % circleCount + circleCount) % circleCount;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Restarts only if auto-scroll was on; detaching removes the pending run but keeps this
        // flag so that it can.
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    public void onDetachFromMagicIndicator() {
        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }
}
