/*
 * A horizontal row of equal-width TextView tabs bound to a ViewPager, with a sliding underline
 * drawable and an optional badge bitmap beside marked tabs. setViewPager must be called first. It
 * registers this view as the pager's page-change listener and calls populateTabs, which adds one
 * tab per adapter page and selects currentPosition. Pager scroll callbacks store currentPosition
 * and positionOffset and invalidate the view. onDraw then restyles the tabs for the pager's
 * current item and places the underline from those two values. Tab clicks and setCurrentItem push
 * the position back to the pager, and every callback is forwarded to pageChangeListener when it is
 * non-null.
 */
package com.syvatro.live.common.widget.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;

/**
 * 下划线指示器
 */
public class UnderlinePageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Used only to draw the badge bitmap; init sets its color to lineColor, while the underline
     * itself is drawn by indicatorDrawable.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Half the badge bitmap's width, set once when the bitmap is decoded; it centres the bitmap
     * horizontally and offsets it away from the tab text.
     */
    private int bitmapHalfWidth = 0;
    /**
     * Extra gap in pixels between the tab text and the badge, on both axes; it stays 0 unless a
     * subclass or caller changes it.
     */
    private int paddingOffset = 0;
    private Bitmap bitmap = null;
    /**
     * Page index at the underline's left edge; while dragging it is the left page of the pair
     * being scrolled between.
     */
    protected int currentPosition;
    /**
     * Fraction from 0 to 1 of the way from currentPosition toward the next page, so position 1
     * with offset 0.5 puts the underline halfway between tabs 1 and 2.
     */
    protected float positionOffset;

    /**
     * Last scroll state reported by the pager; onPageSelected checks it to decide whether to move
     * the underline itself.
     */
    private int scrollState;
    /**
     * 0 takes titles from the adapter's getPageTitle; any other value takes them from
     * customTitles.
     */
    private int titleSource = 0;
    /**
     * Positions mapped to true get a badge; positions never put in the array read as false.
     */
    private SparseBooleanArray markedTabs = new SparseBooleanArray();
    private CharSequence[] customTitles;

    private int selectedTextColor;
    private int unselectedTextColor;

    private int selectedTextSize;
    private int unselectedTextSize;

    private int selectedTextStyle;
    private int unselectedTextStyle;

    private int lineColor;
    private int lineMaxWidth;
    private int lineHeight;
    private int lineRadius;

    /**
     * Full indicator height including vertical padding; addTab subtracts the top and bottom
     * padding to get each tab's height.
     */
    private int tabHeight;

    private Drawable indicatorDrawable;
    private ViewPager.OnPageChangeListener pageChangeListener;
    protected ViewPager viewPager;

    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // The tag is the page position that addTab stored on the tab.
            int position = (Integer) view.getTag();
            // Jumps straight to the page with no smooth scroll, so the underline snaps rather than
            // slides.
            setCurrentItemAnimated(position, false);
        }
    };

    public UnderlinePageIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public UnderlinePageIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Width 0 with weight 1 gives every tab an equal share of the row, which matches the tabWidth
     * that onDraw and drawMarkedTabs compute by dividing the width by the page count.
     */
    private void addTab(int position, CharSequence title) {
        TextView tabView = new TextView(getContext());
        tabView.setMaxLines(1);
        tabView.setText(title);
        tabView.setGravity(Gravity.CENTER);
        tabView.setTag(position);
        tabView.setOnClickListener(tabClickListener);

        LayoutParams layoutParams = new LinearLayout.LayoutParams(0, tabHeight - getPaddingTop() - getPaddingBottom(), 1.0F);
        addView(tabView, layoutParams);
    }

    /**
     * Loads defaults from resources first, then lets any XML attributes override each value.
     */
    private void init(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            // In the layout editor nothing is loaded, so colors, sizes, the drawable and the
            // bitmap stay at zero or null.
            return;
        }

        // LinearLayout skips onDraw by default; without this the underline and badges would never
        // be drawn.
        setWillNotDraw(false);

        Resources res = context.getResources();
        selectedTextColor = res.getColor(R.color.vpi_default_selected_text_color);
        unselectedTextColor = res.getColor(R.color.vpi_default_unselected_text_color);

        selectedTextSize = res.getDimensionPixelSize(R.dimen.vpi_default_selected_text_size);
        unselectedTextSize = res.getDimensionPixelSize(R.dimen.vpi_default_unselected_text_size);

        lineColor = res.getColor(R.color.vpi_default_line_color);
        lineMaxWidth = res.getDimensionPixelSize(R.dimen.vpi_default_line_max_width);
        lineHeight = res.getDimensionPixelSize(R.dimen.vpi_default_line_height);
        lineRadius = res.getDimensionPixelSize(R.dimen.vpi_default_line_radius);

        tabHeight = res.getDimensionPixelSize(R.dimen.vpi_default_height);

        indicatorDrawable = getResources().getDrawable(R.drawable.tab_indicator);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, com.evdeto.wx.R.styleable.UnderlinePageIndicator);

            selectedTextColor = typedArray.getColor(R.styleable.UnderlinePageIndicator_selectedTextColor, selectedTextColor);
            unselectedTextColor = typedArray.getColor(R.styleable.UnderlinePageIndicator_unselectedTextColor, unselectedTextColor);

            selectedTextSize = typedArray.getDimensionPixelSize(R.styleable.UnderlinePageIndicator_selectedTextSize, selectedTextSize);
            unselectedTextSize = typedArray.getDimensionPixelSize(R.styleable.UnderlinePageIndicator_unselectedTextSize, unselectedTextSize);

            lineColor = typedArray.getColor(R.styleable.UnderlinePageIndicator_lineColor, lineColor);
            lineMaxWidth = typedArray.getDimensionPixelSize(R.styleable.UnderlinePageIndicator_lineMaxWidth, lineMaxWidth);
            lineHeight = typedArray.getDimensionPixelSize(R.styleable.UnderlinePageIndicator_lineHeight, lineHeight);
            lineRadius = typedArray.getDimensionPixelSize(R.styleable.UnderlinePageIndicator_lineRadius, lineRadius);

            tabHeight = typedArray.getDimensionPixelSize(R.styleable.UnderlinePageIndicator_indicatorHeight, tabHeight);
            // When the attribute is absent the style falls back to Typeface.NORMAL; without attrs
            // the fields keep their default 0, which is also NORMAL.
            selectedTextStyle = typedArray.getInt(R.styleable.UnderlinePageIndicator_selectedTextStyle, Typeface.NORMAL);
            unselectedTextStyle = typedArray.getInt(R.styleable.UnderlinePageIndicator_unselectedTextStyle, Typeface.NORMAL);
            typedArray.recycle();
        }

        // Decodes the badge only once per instance, and records half its width for later
        // positioning.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.zhibo_lesson_detail_prompt1);
            bitmapHalfWidth = bitmap.getWidth() / 2;
        }
        paint.setColor(lineColor);
    }

    /**
     * Loops over every adapter page and draws the badge beside each marked tab whose child view
     * exists.
     */
    private void drawMarkedTabs(Canvas canvas, float tabWidth) {
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            if (isMarked(i)) {
                TextView tabView = (TextView) getChildAt(i);
                if (tabView == null) {
                    continue;
                }
                // Centre of tab i measured from the view's left edge: with tabWidth 360, tab 1 is
                // centred at 540.
                float centerX = tabWidth * i + (tabWidth / 2.0f);
                Rect bounds = new Rect();
                Paint textPaint = tabView.getPaint();
                String text = tabView.getText().toString();
                // Measures the actual text so the badge can hug the right and top edges of the
                // visible glyphs rather than the whole tab.
                textPaint.getTextBounds(text, 0, text.length(), bounds);
                int height = bounds.height();
                // drawIndicatorBitmap subtracts bitmapHalfWidth again, so the bitmap's left edge
                // lands paddingOffset pixels right of the text's right edge.
                float x = centerX + bounds.width() / 2.0f + bitmapHalfWidth + paddingOffset;
                // The bitmap's top edge sits bitmapHalfWidth plus paddingOffset above the top of
                // the vertically centred text.
                float y = getHeight() / 2.0f - height / 2.0f - bitmapHalfWidth - paddingOffset;
                drawIndicatorBitmap(canvas, x, y);
            }
        }
    }

    /**
     * Runs on every draw; child i is assumed to be the tab for page i, because populateTabs adds
     * them in page order.
     */
    private void updateTabStyles() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        int tabCount = viewPager.getAdapter().getCount();
        if (tabCount == 0) {
            return;
        }

        int currentItem = viewPager.getCurrentItem();
        for (int i = 0; i < tabCount; i++) {
            TextView tabView = (TextView) getChildAt(i);
            // The pager's own current item picks the selected style, not currentPosition, so
            // during a drag the style changes only once the pager commits a page.
            if (i == currentItem) {
                tabView.setTextColor(selectedTextColor);
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                tabView.setTypeface(Typeface.defaultFromStyle(selectedTextStyle));
            } else {
                tabView.setTextColor(unselectedTextColor);
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
                tabView.setTypeface(Typeface.defaultFromStyle(unselectedTextStyle));
            }
        }
    }

    /**
     * x is the bitmap's horizontal centre and y its top edge; nothing is drawn if no bitmap was
     * loaded.
     */
    protected void drawIndicatorBitmap(Canvas canvas, float x, float y) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, x - bitmapHalfWidth, y, paint);
        }
    }

    /**
     * Provides information if a given tab view has been marked. A marked view can be considered
     * as selected or active so can be highlighted in UI.
     *
     * @param position Position of the tab view.
     * @return {@code true} if it has benn marked or {@code false} otherwise.
     */
    public boolean isMarked(int position) {
        return markedTabs.get(position, false);
    }

    /**
     * Requires a bound pager with an adapter, since it dereferences both without checks; it clears
     * all tabs and rebuilds them, so call it again when the page count or titles change.
     */
    public void populateTabs() {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int tabCount = adapter.getCount();
        CharSequence title;
        for (int i = 0; i < tabCount; i++) {
            // Resetting the title each loop leaves it null when customTitles is missing or shorter
            // than the page count, giving that tab empty text.
            title = null;
            if (titleSource == 0) {
                title = adapter.getPageTitle(i);
            } else if (customTitles != null && i < customTitles.length) {
                title = customTitles[i];
            }
            addTab(i, title);
        }

        // Keeps the saved position inside the new page range before re-selecting it, for example 4
        // becomes 2 when only 3 pages remain.
        if (currentPosition >= tabCount) {
            currentPosition = tabCount - 1;
        }
        setCurrentItem(currentPosition);

        requestLayout();
        invalidate();
    }

    /**
     * Selects a tab view.
     *
     * @param position Position of the tab view.
     */
    public void setCurrentItem(int position) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(position);
        // Setting the position here lets the underline jump at once; any later onPageScrolled
        // callbacks overwrite it as the pager moves.
        this.currentPosition = position;
        invalidate();
    }

    public void setCurrentItemAnimated(int position, boolean smoothScroll) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(position, smoothScroll);
        this.currentPosition = position;
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Rebinding the same pager returns early, so it neither repopulates the tabs nor adds a
        // second listener.
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }

        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.viewPager = viewPager;
        // From here on the pager's scroll and selection callbacks drive this view.
        this.viewPager.addOnPageChangeListener(this);

        // Builds the tabs from the new adapter and selects currentPosition on the new pager.
        populateTabs();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }

        int count = viewPager.getAdapter().getCount();

        if (count == 0) {
            return;
        }

        // Clamp an out-of-range position; setCurrentItem triggers a redraw
        if (currentPosition >= count) {
            setCurrentItem(count - 1);
            return;
        }

        // Tab text styles are refreshed before the underline is drawn, on every frame.
        updateTabStyles();

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        // Tabs share the width inside the horizontal padding equally, for example 1080 px with no
        // padding and 3 pages gives 360 px per tab.
        float tabWidth = (getWidth() - paddingLeft - paddingRight) / (count * 1.0f);

        // The underline is never wider than one tab; with tabWidth 360 and lineMaxWidth 60 it is
        // 60 px wide.
        float indicatorWidth = Math.min(tabWidth, lineMaxWidth);
        // Continuing that example with position 1 and offset 0.5, the left edge is 1.5 × 360 +
        // (360 − 60) / 2 = 690, so the line slides smoothly between tab centres.
        float startLeft = paddingLeft + (currentPosition + positionOffset) * tabWidth + (tabWidth - indicatorWidth) / 2.0f;
        float endRight = startLeft + indicatorWidth;
        // The line's bottom edge sits on the bottom padding, and it extends lineHeight pixels
        // upward from there.
        float endBottom = getHeight() - getPaddingBottom();
        float startTop = endBottom - lineHeight;
        indicatorDrawable.setBounds((int) startLeft, (int) startTop, (int) endRight, (int) endBottom);
        indicatorDrawable.draw(canvas);

        // Skips the badge loop entirely when no tab has ever been marked.
        if (markedTabs.size() > 0) {
            drawMarkedTabs(canvas, tabWidth);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Recorded so that onPageSelected can tell a programmatic jump from a finger drag.
        scrollState = state;

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The underline follows the pager's reported scroll position on every scroll frame.
        currentPosition = position;
        this.positionOffset = positionOffset;
        invalidate();

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

    }

    @Override
    public void onPageSelected(int position) {
        // Only an idle pager moves the underline here; during a drag or settle the scroll
        // callbacks already position it, and resetting the offset then would make it jump.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPosition = position;
            this.positionOffset = 0;
            invalidate();
        }

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }
}
