/*
 * Lays out tab children left to right, each one sixth of the available width, and scrolls them
 * horizontally by drag and fling, with edge glows at either end. onMeasure derives the scroll
 * range maxScrollX and the per-page step tabStep, which the drag, fling and indicator code all
 * share; when every tab fits, drags become fake drags of the ViewPager instead. The nested
 * PageChangeListener turns ViewPager events into indicator movement, tab recoloring and edge
 * reports, and forwards each event to an optional outer listener. onDraw paints a dot per tab and
 * a colored bar under the current page, taking both from an adapter that implements
 * TabColorProvider.
 */
package com.syvatro.live.control.learningtree.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.EdgeEffectCompat;
import androidx.core.widget.ScrollerCompat;
import androidx.viewpager.widget.ViewPager;

import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.util.ResourceUtil;
import com.syvatro.live.util.ScreenUtils;
import com.evdeto.wx.R;

public class PagerTab extends ViewGroup {

    /**
     * Set only when the context is a BaseActivity, otherwise it stays null; initTouchConfig passes
     * it to the screen-width helper, the scroller, ViewConfiguration and both edge effects.
     */
    private BaseActivity activity;

    private VelocityTracker velocityTracker;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private int touchSlop;
    /**
     * X of the last down, or of the last move that counted as a drag; onInterceptTouchEvent and
     * onTouchEvent both read and update it.
     */
    private float lastTouchX;
    /**
     * Drives both fling motion from releaseDrag and the indicator-following scroll from
     * moveIndicator; computeScroll advances it each frame.
     */
    private ScrollerCompat scroller;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Inner listener whose callbacks move the indicator and recolor tabs, then pass the same event
     * on to pageChangeListener when that is set.
     */
    private PageChangeListener pageListener = new PageChangeListener();
    /**
     * Pulled in dragContent, hit with the remaining fling velocity in computeScroll, and drawn
     * rotated along the matching side in onDraw.
     */
    private EdgeEffectCompat leftEdgeEffect;
    private EdgeEffectCompat rightEdgeEffect;
    private Paint indicatorPaint;
    private Paint dotPaint;
    private Paint borderPaint;
    private int totalWidth;
    private int contentHeight;

    /**
     * Given in dp here and turned into pixels once in initTouchConfig, as are borderWidth and
     * indicatorHeight.
     */
    private int dotSpacing = 12;
    private int borderWidth = 1;
    private int borderColor = 0x1a000000;

    private int indicatorHeight = 3;
    private int indicatorRadius = getResources().getDimensionPixelSize(R.dimen.dp_6);
    /**
     * Left x of the indicator bar in content coordinates, interpolated by moveIndicator between
     * the current tab and the next.
     */
    private int indicatorX;
    /**
     * Inset on each side of the indicator inside one tab, leaving a bar about 2 * tabPadding wide;
     * with tabWidth 180 and tabPadding 42, the inset is 48 and the bar is 84.
     */
    private int indicatorInset;
    private int tabWidth;

    private int selectedColor = getResources().getColor(R.color.learningpoint_math_color);
    private int dotColor = getResources().getColor(R.color.tab_dot_color);
    private int transparentColor = getResources().getColor(R.color.transparent);
    private int activeDotColor = dotColor;
    private int tabPadding = getResources().getDimensionPixelSize(R.dimen.dp_14);
    private int leftPadding = getResources().getDimensionPixelSize(R.dimen.dp_19);
    private int rightPadding = getResources().getDimensionPixelSize(R.dimen.dp_19);

    /**
     * Only the first tabCount children get colors, dots and the indicator; extra tabs are measured
     * and laid out only.
     */
    private int tabCount;
    private int extraTabCount;
    private boolean hasExtraTab;

    private ViewPager viewPager;

    private int textColor = getResources().getColor(R.color.tab_text_color);
    private int focusedIndex = 0;
    /**
     * Page last reported by onPageSelected, or -1 once the pager goes idle; moveIndicator uses it
     * to scale the scroll duration.
     */
    private int selectedPosition = 0;
    /**
     * Shared by onInterceptTouchEvent and onTouchEvent so that a drag detected by either one
     * carries over into the other.
     */
    private boolean isDragging = false;
    /**
     * Content width minus the available width, from onMeasure; zero or less means every tab fits
     * and drags go to the ViewPager.
     */
    private int maxScrollX = 0;
    /**
     * Unclamped scroller x from the previous computeScroll frame, kept so a crossing of either
     * bound is detected only once.
     */
    private int lastScrollX;
    /**
     * Scroll distance for one page, so that the last page's position scrolls about to maxScrollX.
     */
    private int tabStep = 0;

    /**
     * Optional adapter callback, told true when the tabs are scrolled against the right end or the
     * last page is chosen, and false otherwise.
     */
    public interface OnEdgeListener {

        void onEdgeChanged(boolean isAtEdge);
    }

    public PagerTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(context instanceof BaseActivity){
            activity = (BaseActivity) context;
        }
        // Must run before initPaints, because it turns borderWidth into pixels and initPaints
        // gives that value to borderPaint.
        initTouchConfig();
        initPaints();

    }

    /**
     * Converts the dp fields to pixels, so it must run only once, then derives tab and indicator
     * sizes and reads the scroller and the platform touch thresholds.
     */
    private void initTouchConfig() {
        // A ViewGroup skips onDraw by default; without this the dots, the indicator and the edge
        // glows would not appear.
        setWillNotDraw(false);

        indicatorHeight = ResourceUtil.dpToPx(indicatorHeight);
        int tabCountOneScreen = 6;
        // Six tabs per screen: a 1080 px screen gives tabWidth 180.
        tabWidth = ScreenUtils.getScreenWidth(activity) / tabCountOneScreen;
        indicatorInset = (tabWidth - tabPadding * 2) / 2;
        dotSpacing = ResourceUtil.dpToPx(dotSpacing);
        borderWidth = ResourceUtil.dpToPx(borderWidth);

        scroller = ScrollerCompat.create(activity);
        ViewConfiguration configuration = ViewConfiguration.get(activity);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        leftEdgeEffect = new EdgeEffectCompat(activity);
        rightEdgeEffect = new EdgeEffectCompat(activity);
    }

    /**
     * Dot radius and the dot's top offset from the top of its tab, both used in onDraw.
     */
    private float dotRadius = getResources().getDimensionPixelSize(R.dimen.dp_4);
    private float dotTop = getResources().getDimensionPixelSize(R.dimen.dp_7);
    private float defaultTabSize = getResources().getDimensionPixelSize(R.dimen.dp_52);
    private void initPaints() {
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(selectedColor);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(activeDotColor);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
    }

    /**
     * The pager adapter must implement this: onDraw casts it without checking, and
     * updateSelectedTab casts it whenever an adapter is present.
     */
    public interface TabColorProvider {
        int getTabColor(int position);

        boolean hasDot(int position);
    }

    /**
     * Picks the indicator color for the page, falling back to a fixed color when there is no
     * adapter, and sets text color and selected state on the first tabCount children, which must
     * be TextViews.
     */
    private void updateSelectedTab(int position) {
        if (viewPager.getAdapter() == null)
            selectedColor = getResources().getColor(R.color.wrongtitle_indicator);
        else
            selectedColor = ((TabColorProvider) viewPager.getAdapter()).getTabColor(position);

        for (int i = 0; i < tabCount; i++) {
            View v = getChildAt(i);
            if (v == null)
                continue;

            // Unselected tabs get textColor; the selected tab only changes color when an adapter
            // supplies one, and otherwise keeps what it had.
            if (position != i)
                ((TextView) v).setTextColor(textColor);
            else if (viewPager.getAdapter() != null) {
                if(viewPager.getAdapter() instanceof TabColorProvider)
                    ((TextView) v).setTextColor(selectedColor);
            }

            v.setSelected(position == i);
        }
    }

    /**
     * Runs during drawing; each step takes the next scroller x, shows a glow on crossing a bound
     * and scrolls to the clamped value.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Example: a fling going from 5 to -20 crosses 0 and fires the left absorb; the next
            // frame, from -20 to -40, does not fire it again.
            int oldScrollX = lastScrollX;
            lastScrollX = scroller.getCurrX();

            // 越过边界时吸收剩余速度，显示边缘效果
            if (lastScrollX < 0 && oldScrollX >= 0)
                leftEdgeEffect.onAbsorb((int) scroller.getCurrVelocity());
            else if (lastScrollX > maxScrollX && oldScrollX <= maxScrollX)
                rightEdgeEffect.onAbsorb((int) scroller.getCurrVelocity());

            // The fling may overshoot by 270 px, but the view itself never scrolls past 0 or
            // maxScrollX; the overshoot shows only as glow.
            int scrollX = lastScrollX;
            if (scrollX < 0)
                scrollX = 0;
            else if (scrollX > maxScrollX)
                scrollX = maxScrollX;

            scrollTo(scrollX, 0);
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 横向移动超过 touchSlop 时拦截事件，并禁止父View拦截。
     *
     * @param event
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // Once dragging, every later move is taken at once without testing touchSlop again.
        if (isDragging && action == MotionEvent.ACTION_MOVE)
            return true;

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                int dx = (int) Math.abs(x - lastTouchX);
                if (dx > touchSlop) {
                    isDragging = true;
                    // Resetting lastTouchX here makes onTouchEvent's first drag step start from
                    // the point where the slop was crossed, not from the down point.
                    lastTouchX = x;
                    ViewParent parent = getParent();

                    if (parent != null)
                        parent.requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                // A down while the scroller is still moving counts as a drag right away, so that
                // touch stops the strip instead of going to a tab.
                isDragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;
        }

        return isDragging;
    }

    /**
     * 从左到右依次横向摆放tab，纵向居中。
     * 总共有几个tab: tabCount + extraTabCount + (hasExtraTab ? 1 : 0)
     *
     * @param changed
     * @param l
     * @param t
     * @param r
     * @param b
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
//      高度
        int height = b - t;
        // Children are placed from x 0 in this view's own coordinates; horizontal padding is not
        // applied to their positions.
        l = 0;
        for (int i = 0; i < tabCount + extraTabCount + (hasExtraTab ? 1 : 0); ++i) {
            View v = getChildAt(i);

            if (v == null || v.getVisibility() == GONE)
                continue;
            // Adding 0.5 rounds the centering offset: height 100 and child 47 give 26.5 + 0.5, so
            // top 27.
            int top = (int) ((float) (height - v.getMeasuredHeight()) / 2f + 0.5f);//上下居中
            int left = l;
            l += v.getMeasuredWidth();
            int bottom = top + v.getMeasuredHeight();

            v.layout(left, top, l, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width left once padding is removed; each child gets one sixth of it.
        int leftWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int desireWidth = (int) (leftWidth / 6f + 0.5f);

        int childViewWidth = 0;
        int measuredHeight = 0;
        int totalTabs = tabCount + extraTabCount + (hasExtraTab ? 1 : 0);
        // Example: 1080 px available gives desireWidth 180; with 8 tabs and no extras the content
        // is 1440 and maxScrollX is 360. This counts every index up to totalTabs, while totalWidth
        // below sums only children that were measured.
        childViewWidth = desireWidth * totalTabs;
        maxScrollX = childViewWidth - leftWidth;//减去自身ViewGroup的宽度。
        // Divides the range by the page count less one, dropping one more when hasExtraTab is set,
        // and uses 1 if that is not positive. With 8 tabs: 360 / 7 in integer math is 51, so
        // tabStep is 51. With 6 or fewer tabs maxScrollX is zero or less, and moveIndicator clamps
        // the result to 0.
        tabStep = (int) (maxScrollX / (tabCount + extraTabCount - 0 - (hasExtraTab ? 1 : 0) - 1 > 0 ? tabCount + extraTabCount - 0 - (hasExtraTab ? 1 : 0) - 1 : 1) + 0.5f);

        childViewWidth = 0;
        for (int i = 0; i < totalTabs; ++i) {
            View v = getChildAt(i);

            if (v == null || v.getVisibility() == GONE)
                continue;

            // Every child gets exactly desireWidth and the full available height.
            v.measure(MeasureSpec.makeMeasureSpec(desireWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));

            childViewWidth += v.getMeasuredWidth();
            int childViewHeight = v.getMeasuredHeight();

            if (measuredHeight < childViewHeight) {
                measuredHeight = childViewHeight;
            }
        }

        totalWidth = childViewWidth;
        // Exact height specs keep the available height; otherwise the tallest child sets it.
        contentHeight = (mode == MeasureSpec.EXACTLY ? maxHeight : measuredHeight);

        setMeasuredDimension(
                totalWidth + getPaddingLeft() + getPaddingRight(),
                contentHeight + getPaddingTop() + getPaddingBottom());//总高度
    }

    /**
     * 当按下的时候记录当前触摸的位置横坐标lastTouchX，及如果此刻scroller在运作，则终止其动画。
     *
     * @param ev
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Obtained on demand and recycled on up or cancel, so each gesture starts a fresh velocity
        // history.
        if (this.velocityTracker == null)
            this.velocityTracker = VelocityTracker.obtain();

        velocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN://以当前横坐标为基准
                lastTouchX = ev.getX();

                // Lets a finger stop a running fling or indicator scroll where it is.
                if (!scroller.isFinished())
                    scroller.abortAnimation();
                break;

            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float dx = x - lastTouchX;//本次与上一次的移动距离

                // Same slop test as interception, for gestures that reach this method without
                // having been intercepted first.
                if (!isDragging && Math.abs(dx) > touchSlop) {
                    isDragging = true;
                }

                if (isDragging) {
                    // lastTouchX moves only while dragging, so before the slop is crossed dx is
                    // measured from the down point.
                    lastTouchX = x;
                    dragContent(dx);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    // Pixels per second, capped at the platform maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    releaseDrag(velocityTracker.getXVelocity());
                }

                isDragging = false;

                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }

        // Always true so the whole gesture keeps coming here after the down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        boolean redraw = false;

        for (int i = 0; i < tabCount; ++i) {
            View v = getChildAt(i);

            if (v == null || v.getVisibility() == GONE)
                continue;

            // Tabs without a dot are still drawn, in the transparent color.
            if (((TabColorProvider) viewPager.getAdapter()).hasDot(i))
                activeDotColor = dotColor;
            else
                activeDotColor = transparentColor;

            dotPaint.setColor(activeDotColor);

            // Tab center shifted right by tabPadding, plus the radius, in integer math for the
            // sum: left 180, right 360, tabPadding 42 give (540 + 84) / 2 = 312, plus radius 12 is
            // 324.
            float l = (v.getLeft() + v.getRight() + tabPadding * 2) / 2 + dotRadius;
            float t = v.getTop() + dotTop;

            canvas.drawCircle(l, t + dotRadius, dotRadius, dotPaint);
        }

        indicatorPaint.setColor(selectedColor);

        // Canvas.drawRoundRect with float edges and radii needs API 21; older devices get square
        // corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawRoundRect(indicatorX + indicatorInset, height - indicatorHeight,
                    indicatorX + tabWidth - indicatorInset, height,
                    indicatorRadius, indicatorRadius, indicatorPaint);
        } else {
            canvas.drawRect(indicatorX + indicatorInset, height - indicatorHeight,
                    indicatorX + tabWidth - indicatorInset, height,
                    indicatorPaint);
        }

        if (!leftEdgeEffect.isFinished()) {
            int restoreCount = canvas.save();
            int height2 = getHeight() - getPaddingTop() - getPaddingBottom();
            int width = getWidth();

            // Rotated so the glow lies along the left edge and runs the height between the
            // paddings.
            canvas.rotate(270);
            canvas.translate(-height2 + getPaddingTop(), 0);

            leftEdgeEffect.setSize(height2, width);
            // draw returns true while the glow is still fading, which asks for another frame
            // below.
            redraw = redraw | leftEdgeEffect.draw(canvas);
            canvas.restoreToCount(restoreCount);
        }

        if (!rightEdgeEffect.isFinished()) {
            int restoreCount = canvas.save();
            int width = getWidth();
            int height2 = getHeight() - getPaddingTop() - getPaddingBottom();

            canvas.rotate(90);
            // Moves the glow to the right edge of the viewport as it stands when scrolled fully to
            // maxScrollX.
            canvas.translate(-getPaddingTop(), -(maxScrollX + width));

            rightEdgeEffect.setSize(height2, width);
            redraw |= rightEdgeEffect.draw(canvas);
            canvas.restoreToCount(restoreCount);
        }

        if (redraw)
            postInvalidate();
    }

    /**
     * When all tabs fit, it ends any ViewPager fake drag started by dragContent; otherwise a
     * release faster than the minimum fling speed flings the strip.
     */
    private void releaseDrag(float velocityX) {
        if (maxScrollX <= 0) {
            if (viewPager != null && viewPager.isFakeDragging())
                viewPager.endFakeDrag();

            return;
        }

        if (Math.abs(velocityX) <= minFlingVelocity)
            return;

        // Velocity is negated because a finger moving right lowers scrollX; the 270 px overshoot
        // lets computeScroll detect the bound crossing and show a glow.
        scroller.fling(getScrollX(), 0, -(int) (velocityX + .5),
                0, 0, maxScrollX,
                0, 0, 270, 0);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void dragContent(float dx) {
        if (maxScrollX <= 0) {
            // beginFakeDrag starts on the first move and is ended in releaseDrag; it returns false
            // while the user is already dragging the ViewPager, and then the move is dropped.
            if (viewPager != null && (viewPager.isFakeDragging() || viewPager.beginFakeDrag()))
                viewPager.fakeDragBy(dx);

            return;
        }

        // Rounds the finger step and flips it into a scroll step: dx 3.7 gives -4, dx -3.7 gives
        // 3.
        int dx2 = -(int) (dx + 0.5);

//        超过左边界
        if (getScrollX() + dx2 < 0) {
            // Example: scrollX 10 and dx2 -25 becomes -10, landing exactly on 0 while the glow is
            // pulled by the share of the width moved.
            dx2 = 0 - getScrollX();
            leftEdgeEffect.onPull(Math.abs(dx) / getWidth());
        }
//        超过右边界
        if (getScrollX() + dx2 > maxScrollX) {
            dx2 = maxScrollX - getScrollX();
            rightEdgeEffect.onPull(Math.abs(dx) / getWidth());
            // Sent on every drag step: true only when pinned at the right end, false elsewhere,
            // including the left end.
            notifyEdgeChanged(true);
        } else
            notifyEdgeChanged(false);

        scrollBy(dx2, 0);//滚到对应的地方。
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void notifyEdgeChanged(boolean edge) {
        if (viewPager.getAdapter() != null && viewPager.getAdapter() instanceof OnEdgeListener)
            ((OnEdgeListener) viewPager.getAdapter()).onEdgeChanged(edge);
    }

    /**
     * Called on every page scroll; positions beyond tabCount are ignored.
     */
    public void moveIndicator(int position, float positionOffset) {
        if (position >= tabCount)
            return;

        View v = getChildAt(position);
        // Example: child left 360, width 180, offset 0.5 puts the bar at 450.
        indicatorX = (int) (v.getLeft() + v.getWidth() * positionOffset + 0.5);

        // With tabStep 51, position 2 and offset 0.5 the target is 102 + 26 = 128, then clamped to
        // 0..maxScrollX.
        int scrollX = position * tabStep + (int) (tabStep * positionOffset + 0.5);

//        小于最小值，赋最小值。
        if (scrollX < 0)
            scrollX = 0;

        else if (scrollX > maxScrollX)
            scrollX = maxScrollX;

        // 100 ms per page between the selected page and this one; jumping from page 0 to 4 gives
        // 400 ms at position 0 and 100 ms at position 3. Equal pages give 0, and when idle (-1) it
        // is 100 ms.
        int duration = selectedPosition != -1 ? Math.abs(selectedPosition - position) * 100 : 100;

        // Restarts from the current scrollX on each callback, so the strip keeps chasing the
        // moving target.
        scroller.startScroll(getScrollX(), 0, scrollX - getScrollX(), 0, duration);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // -1 marks that no page change is running, which gives moveIndicator its default 100
            // ms.
            if (state == ViewPager.SCROLL_STATE_IDLE)
                selectedPosition = -1;

            if (pageChangeListener != null)
                pageChangeListener.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            moveIndicator(position, positionOffset);

            if (pageChangeListener != null)
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            System.out.println("onPageSelected:" + position);

            selectedPosition = position;
            updateSelectedTab(position);

            if (pageChangeListener != null)
                pageChangeListener.onPageSelected(position);
            // Edge reports here only happen when the strip can scroll; choosing the last tab
            // counts as being at the edge.
            if (maxScrollX > 0.5) {
                if (selectedPosition == tabCount - 1) {
                    notifyEdgeChanged(true);
                } else {
                    notifyEdgeChanged(false);
                }
            }
        }
    }

}
