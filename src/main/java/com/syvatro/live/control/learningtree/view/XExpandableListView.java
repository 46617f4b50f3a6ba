/*
 * Adds pull-to-refresh and load-more to an expandable list by inserting a header view at the top
 * and a footer view at the bottom. Dragging while the first row is visible grows the header, and
 * releasing past headerHeight plus headerOffset starts a refresh. The header then animates through
 * headerScroller, whose values computeScroll applies frame by frame. Reaching the bottom in
 * onScroll, or tapping the footer in one state, starts a load; callers end refreshes and loads
 * with stopRefresh() and resetLoadMoreState(). The list registers itself as its own scroll
 * listener and forwards events to the one given to setOnScrollListener.
 */
package com.syvatro.live.control.learningtree.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.widget.listview.pulltorefresh.XListViewFooter;
import com.syvatro.live.common.widget.listview.pulltorefresh.XListViewHeader;
import com.evdeto.wx.R;

public class XExpandableListView extends AnimatedExpandableListView implements AbsListView.OnScrollListener {

    private final String TAG = "XExpandableListView";

    /**
     * -1 means no touch position is recorded; each release resets it to this value.
     */
    private float lastRawY = -1;

    private XListViewHeader header;
    //滑动过程中显示部分的高度
    private int headerHeight = 0;
    private Scroller headerScroller;

    private XListViewFooter footer;
    //底部高度
    private int footerHeight = 0;
    private Scroller footerScroller;

    /**
     * Extra pull distance beyond headerHeight needed to start a refresh; nothing here assigns it,
     * so it stays 0.
     */
    private int headerOffset = 0;

    // true if we can use the scrolling list to refresh.
    private boolean headerEnabled = false;
    /**
     * Receives forwarded scroll events; kept here because setOnScrollListener is overridden to
     * store rather than register.
     */
    private AbsListView.OnScrollListener externalScrollListener;
    private XExpandableListView.RefreshListener refreshListener;

    // -- header view
    private boolean refreshing = false;

    // -- footer view
    private boolean loadMoreEnabled = false;
    private boolean loadingMore = false;

    /**
     * Length in ms of both the header and the footer snap animations.
     */
    private int scrollDuration = 500;

    // used for check if the bottom has been reached.
    private boolean atBottom = false;

    private int headerBgColor;
    private int footerBgColor;

    public XExpandableListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Header and footer background colors come from the view's attributes and default to
        // transparent; they must be read before init() builds the views that use them.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.evdeto.wx.R.styleable.a2);
        headerBgColor = ta.getColor(2, Color.TRANSPARENT);
        footerBgColor = ta.getColor(1, Color.TRANSPARENT);
        ta.recycle();

        init(context);
    }

    private void initFooter() {
        footer = new XListViewFooter(getContext());
        footer.setBackgroundColor(footerBgColor);
        addFooterView(footer);
        //底部高度
        footerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dp_50);
        // Starts with load-more off, which hides the footer content until a caller enables it.
        setLoadMoreEnabled(false);
        footer.getContentLayout().setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A tap starts a load only in footer state 3, taking the same steps as the
                // automatic start in onScroll.
                if (footer.getState() == 3) {
                    loadingMore = true;
                    footer.setState(2);
                    if (refreshListener != null) {
                        refreshListener.onLoadMore();
                    }
                }
            }
        });
    }


    private void initHeader() {
        header = new XListViewHeader(getContext());
        header.setBackgroundColor(headerBgColor);
        addHeaderView(header);
        //滑动过程中显示部分的高度
        headerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dp_55);
        setHeaderEnabled(false);
    }

    private void init(Context context) {
        // The scrollers are built before the header and footer because setLoadMoreEnabled(false)
        // in initFooter may start a footer animation.
        headerScroller = new Scroller(context, new DecelerateInterpolator());
        footerScroller = new Scroller(context, new DecelerateInterpolator());
        // Registers through super because the override below only stores an external listener.
        super.setOnScrollListener(this);
        initHeader();
        initFooter();
    }

    private void notifyHeaderScroll() {
        // Only external listeners that also implement HeaderScrollListener hear about header
        // movement.
        if (externalScrollListener instanceof HeaderScrollListener) {
            HeaderScrollListener headerScrollListener = (HeaderScrollListener) externalScrollListener;
            headerScrollListener.onHeaderScroll(this);
        }
    }


    private void resetFooter() {
        int bottom = footer.getContainerHeight();
        int space = 0;
        // A footer with no height has nothing to animate.
        if (bottom == 0) {
            return;
        }
        // While loading, a footer at or below its normal height is left as it is.
        if (loadingMore && bottom <= footerHeight) {
            return;
        }
        if (loadingMore && bottom > footerHeight) {
            space = footerHeight;
        } else {
            space = 0;
        }
        // Animates to footerHeight while loading or to 0 otherwise; for example, 150 px with
        // footerHeight 100 while loading scrolls by -50 over 500 ms.
        footerScroller.startScroll(0, bottom, 0, space - bottom, scrollDuration);
        invalidate();
    }


    private void updateHeader(float delta) {
        // delta is added to the current height, so each move grows or shrinks the header by the
        // scaled finger motion.
        header.setVisibleHeight((int) delta + header.getContainerHeight());
        if (headerEnabled && !refreshing) {
            //通过Header 来判断是否下拉刷新
            if (header.getContainerHeight() > headerHeight) {
                header.setState(1);
            } else {
                header.setState(0);
            }
        }
        // Keeping the selection at 0 pins the list to its top so the growing header stays in view.
        setSelection(0);
    }


    @Override
    public void computeScroll() {
        // Each frame applies the scroller's current height and posts another invalidate, which
        // calls computeScroll again until the animation ends.
        if (headerScroller.computeScrollOffset()) {
            header.setVisibleHeight(headerScroller.getCurrY());
            postInvalidate();
            notifyHeaderScroll();
        }
        if (footerScroller.computeScrollOffset()) {
            footer.setContainerHeight(footerScroller.getCurrY());
            notifyHeaderScroll();
            postInvalidate();
        }
        super.computeScroll();
    }

    public int getDataCount() {
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            return 0;
        }
        if (adapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) adapter;
            // Removes header and footer rows from the wrapped count; for example, 12 rows with one
            // header and one footer give 10.
            return headerViewListAdapter.getCount() - headerViewListAdapter.getFootersCount() - headerViewListAdapter.getHeadersCount();
        } else {
            return adapter.getCount();
        }
    }

    protected void resetHeader() {
        int containerHeight = header.getContainerHeight();
        int realDistance;
        // While refreshing, the header settles at headerHeight; otherwise it collapses to 0. For
        // example, a 200 px header with headerHeight 110 during a refresh animates by -90.
        if (refreshing) {
            realDistance = headerHeight;
        } else {
            realDistance = 0;
        }
        headerScroller.startScroll(0, containerHeight, 0, realDistance - containerHeight, scrollDuration);
        invalidate();
    }

    public void stopRefresh() {
        // Clearing refreshing before resetHeader() makes the header animate to 0 rather than to
        // headerHeight.
        if (refreshing) {
            refreshing = false;
            header.setState(0);
            resetHeader();
        }
    }


    /**
     * Ends a load more: the next time the list reaches its bottom starts the next one.
     */
    public void resetLoadMoreState() {
        if (loadingMore) {
            loadingMore = false;
            footer.setState(0);
        }
    }

    public void setRefreshListener(XExpandableListView.RefreshListener l) {
        refreshListener = l;
    }

    public void setLoadMoreEnabled(boolean enable) {
        // Disabling hides the footer content and collapses any visible footer with an animation;
        // enabling shows the content and sets the full footer height at once.
        loadMoreEnabled = enable;
        if (!enable) {
            RelativeLayout contentLayout = footer.getContentLayout();
            contentLayout.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(contentLayout, INVISIBLE);
            if (footer.getContainerHeight() > 0) {
                resetFooter();
            } else {
                footer.setContainerHeight(0);
            }
        } else {
            RelativeLayout contentLayout = footer.getContentLayout();
            contentLayout.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(contentLayout, VISIBLE);
            footer.setContainerHeight(footerHeight);
        }
    }

    public void setHeaderEnabled(boolean enabled) {
        // Only the content's visibility changes here; headerEnabled itself gates pulling in
        // onTouchEvent and the state changes in updateHeader.
        headerEnabled = enabled;
        if (!enabled) {
            RelativeLayout contentLayout = header.getContentLayout();
            contentLayout.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(contentLayout, INVISIBLE);
        } else {
            RelativeLayout contentLayout = header.getContentLayout();
            contentLayout.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(contentLayout, VISIBLE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        // totalItemCount includes header and footer rows, so this becomes true once the last row
        // comes into view.
        atBottom = (firstVisibleItem + visibleItemCount >= totalItemCount);
        // A load starts only when there is data, loading is enabled, the footer is in neither
        // state 3 nor state 2, no load is running and a listener is set. Without a listener
        // loadingMore stays false, so a later scroll can still start a load.
        if (atBottom && getDataCount() > 0) {
            if (loadMoreEnabled) {
                if (footer.getState() != 3
                        && footer.getState() != 2) {
                    if (!loadingMore) {
                        if (refreshListener != null) {
                            // loadingMore and footer state 2 are set before the callback, so
                            // scrolling during onLoadMore cannot start a second load until
                            // resetLoadMoreState().
                            loadingMore = true;
                            footer.setState(2);
                            refreshListener.onLoadMore();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no recorded position, the current one is taken, so the first delta is 0 rather than
        // measured from -1.
        if (lastRawY == -1) {
            lastRawY = ev.getRawY();
        }
        switch (MotionEventCompat.getActionMasked(ev)) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // deltaY is measured from the previous event, so each move adds only the new
                // motion.
                final float deltaY = ev.getRawY() - lastRawY;
                lastRawY = ev.getRawY();
                // The header moves only while the list is at its top and the header is already
                // showing or the finger moves down. Dividing by 1.8 adds resistance, so 90 px of
                // finger motion grows the header by 50 px.
                if (headerEnabled && getFirstVisiblePosition() == 0 &&
                        (header.getContainerHeight() > 0 || deltaY > 0)) {
                    updateHeader(deltaY / 1.8f);
                    notifyHeaderScroll();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastRawY = -1;
                // A release past headerHeight plus headerOffset starts one refresh; the refreshing
                // flag blocks repeats until stopRefresh().
                if (getFirstVisiblePosition() == 0) {
                    if (headerEnabled
                            && !refreshing
                            && header.getContainerHeight() > headerHeight + headerOffset) {
                        refreshing = true;
                        header.setState(2);
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                }
                // Runs on every release: it settles the header at headerHeight if a refresh is
                // running and collapses it otherwise.
                resetHeader();
                break;
            default:
                break;
        }

        // The event still goes to the list so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // Stores instead of registering, since this view must remain the real listener to detect
        // the bottom; onScroll and onScrollStateChanged forward events to the stored listener.
        externalScrollListener = l;
    }

    @Override
    public void setOverScrollMode(int mode) {
        String brand = Build.MANUFACTURER;
        // 魅族手机一律禁用越界滚动
        if (!TextUtils.isEmpty(brand) && brand.equals("Meizu")) {
            super.setOverScrollMode(OVER_SCROLL_NEVER);
        } else {
            super.setOverScrollMode(mode);
        }
    }

    /**
     * onRefresh follows a pull release; onLoadMore follows reaching the bottom or tapping the
     * footer.
     */
    public interface RefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Set through setOnScrollListener; onHeaderScroll then fires on each header drag step and each
     * header or footer animation frame.
     */
    public interface HeaderScrollListener extends AbsListView.OnScrollListener {
        void onHeaderScroll(View view);
    }


}
