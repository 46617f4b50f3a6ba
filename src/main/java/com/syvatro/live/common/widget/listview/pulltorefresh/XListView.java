/*
 * Extends ListView with a pull-down header and a load-more footer, both added as real list header
 * and footer views whose heights are set by hand. onTouchEvent tracks raw Y movement and grows the
 * header through moveHeader while the first row is showing. On release it may enter the refreshing
 * state and call onRefresh, then animateHeaderBack starts headerScroller, which computeScroll
 * steps each frame until the header rests at headerHeight or 0. onScroll, registered as the base
 * list's own scroll listener, calls onLoadMore when the footer comes into view. Callers end each
 * cycle with stopRefresh, resetRefresh, resetLoadMoreState or onLoadMoreFailed.
 */
package com.syvatro.live.common.widget.listview.pulltorefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;

/**
 * ListView that supports pulling the header to refresh content and loads more
 * data when scrolled to the bottom. Contains a header and a footer layout.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private final String tag = XListView.class.getSimpleName();
	/**
	 * Raw screen Y of the previous touch event; -1 means no gesture is tracked, and onTouchEvent
	 * reseeds it from the next event.
	 */
	private float lastRawY = -1;
	private XListViewHeader header; // 刷新头布局
	/**
	 * Pixel height (dp_55) a pull must pass to arm a refresh, and the height the header rests at
	 * while refreshing.
	 */
	private int headerHeight; // 刷新头布局高度
	private XListViewFooter footer; // 加载更多的布局
	/**
	 * Pixel height (dp_50) the footer takes while load-more is enabled, loading or showing an
	 * error.
	 */
	private int footerHeight; // 加载更多布局高度
	/**
	 * Extra pixels beyond headerHeight the header must reach at release before a refresh starts.
	 */
	private int extraRefreshDistance = 0; // 必须下拉的距离
	/**
	 * The caller's listener; the base list is bound to this view itself, so the caller only gets
	 * callbacks forwarded from onScroll and onScrollStateChanged.
	 */
	private OnScrollListener scrollListener; // 监听listview滑动的监听
	private OnScrollOccurredListener scrollOccurredListener;//监听listview普通滚动的监听
	private boolean pullRefreshEnabled = false; // 是否打开下拉刷新
	private boolean refreshing = false; // 是否正在刷新
	private boolean loadMoreEnabled = false; // 是否打开加载更多
	private boolean loadingMore = false; // 是否正在加载更多
	private OnRefreshLoadListener refreshListener; // 刷新或者加载更多监听
	/**
	 * Set whenever a refresh starts; stopRefresh measures from it to keep the refreshing header up
	 * for about one second in total.
	 */
	private long refreshStartTime; // 刷新开始时间
	private final int scrollDuration = 500; // 动画执行的时间
	private Scroller headerScroller; // 下拉刷新的Scroller
	private Scroller footerScroller; // 加载更多的Scroller
	private long lastHideTime;
	private OnHideFinishedListener refreshDoneListener;
	private boolean atBottom = false; // 是否到了底部
	/**
	 * When true, every pull step also calls setSelection(0) to hold the list at its first row.
	 */
	private boolean scrollToTopWhenPulling = true;
	private int headerBgColor;
	private int footerBgColor;
	/**
	 * Cap on the header's visible height, handed to XListViewHeader.setMaxHeight; falls back to
	 * dp_100 when the attribute is missing.
	 */
	private int headerMaxHeight;

	/**
	 * Constructors
	 */
	public XListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        // The attributes must be read before init(), because initHeader and initFooter apply these
        // colors and this max height.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.evdeto.wx.R.styleable.XListView);
        headerBgColor = typedArray.getColor(com.evdeto.wx.R.styleable.XListView_xlv_headerBgColor,0);
        footerBgColor = typedArray.getColor(com.evdeto.wx.R.styleable.XListView_xlv_footerBgColor,0);
        headerMaxHeight = typedArray.getDimensionPixelSize(com.evdeto.wx.R.styleable.XListView_xlv_headerMaxHeight,getContext().getResources().getDimensionPixelSize(R.dimen.dp_100));
        typedArray.recycle();
		init(context);
	}

	/**
	 * initialization
	 * 
	 * @param context
	 */
	private void init(Context context) {
		headerScroller = new Scroller(context, new DecelerateInterpolator());
		footerScroller = new Scroller(context, new DecelerateInterpolator());
		// Must go to super: the overridden setOnScrollListener only stores the caller's listener,
		// and onScroll here needs the base callbacks to find the bottom.
		super.setOnScrollListener(this);
		initHeader();
		initFooter();
	}

	/**
	 * init header
	 */
	private void initHeader() {
		header = new XListViewHeader(getContext());
		header.setBackgroundColor(headerBgColor);
		// As the first list header the pull header sits at position 0, which is why the touch code
		// checks getFirstVisiblePosition() == 0.
		addHeaderView(header);
		headerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dp_55);
		// A zero height from the attribute leaves maxHeight at -1, so the header is uncapped.
		if (headerMaxHeight != 0){
		    header.setMaxHeight(headerMaxHeight);
        }
		// Starts with pull-to-refresh off and the header content hidden; callers opt in with
		// setPullRefreshEnabled(true).
		setPullRefreshEnabled(false);
	}

	/**
	 * init footer
	 */
	private void initFooter() {
		footer = new XListViewFooter(getContext());
		footer.getContentLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// A tap only retries after a failure; in the hint or loading state it does
				// nothing.
				if (footer.getState() == XListViewFooter.STATE_ERROR) {
					loadingMore = true;
					footer.setState(XListViewFooter.STATE_LOADING);
					if (refreshListener != null) {
						refreshListener.onLoadMore();
					}
				}
			}
		});
		footer.setBackgroundColor(footerBgColor);
		addFooterView(footer);
		footerHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dp_50);
		// Load-more also starts off, which leaves the footer at height 0 until it is enabled.
		setPullLoadEnabled(false);
	}

	/**
	 * 通知滑动监听
	 */
	private void notifyHeaderScroll() {
		// Only a listener that implements OnHeaderScrollListener hears about header height
		// changes; a plain OnScrollListener is skipped.
		if (scrollListener != null
				&& scrollListener instanceof OnHeaderScrollListener) {
			((OnHeaderScrollListener) scrollListener)
					.onViewScroll(this);
		}
	}

	/**
	 * animate footer height
	 */
	private void animateFooterHeight() {
		int currentHeight = footer.getContainerHeight();
		// An already collapsed footer needs no animation.
		if (currentHeight == 0){
			return;
		}
		// While loading, a footer at or below footerHeight stays as it is; only a taller one
		// shrinks back to footerHeight.
		if (loadingMore && currentHeight <= footerHeight) {
			return;
		}

		// Any other case collapses to 0, e.g. a 50 px footer with no load running scrolls by -50
		// over 500 ms, stepped in computeScroll.
		int finalHeight = 0;

		if (loadingMore) {
			if (currentHeight > footerHeight) {
				finalHeight = footerHeight;
			}
		}
		int distance = finalHeight - currentHeight;
		footerScroller.startScroll(0, currentHeight, 0, distance, scrollDuration);
		invalidate();

	}

	/**
	 * pull header to refresh
	 * 
	 * @param delta
	 */
	private void moveHeader(float delta) {
		// make header bigger
		header.setVisibleHeight((int) delta + header.getContainerHeight());
		// The state only flips between normal and ready while idle; during a refresh the header
		// can still stretch but keeps STATE_REFRESHING.
		if (pullRefreshEnabled && !refreshing) {
			// go to refresh state
			if (header.getContainerHeight() > headerHeight) {
				header.setState(XListViewHeader.STATE_READY);
			} else {
				header.setState(XListViewHeader.STATE_NORMAL);
			}
		}
		if (scrollToTopWhenPulling){
			setSelection(0);
		}
	}

	// 滚动
	@Override
	public void computeScroll() {
		// Each frame applies the scroller's current Y as a height; postInvalidate keeps
		// computeScroll coming back until the Scroller reports it has finished.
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

	public int getRealItemCount() {
		final ListAdapter adapter = getAdapter();
		if (null == adapter) {
			return 0;
		}else {
			// Once header or footer views exist, getAdapter returns a HeaderViewListAdapter whose
			// count includes them, so subtracting leaves only data rows, e.g. 12 total with 1
			// header and 1 footer gives 10.
			if (adapter instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) adapter;
				return headerViewListAdapter.getCount() - headerViewListAdapter.getFootersCount() - headerViewListAdapter.getHeadersCount();
			} else {
				return adapter.getCount();
			}
		}
	}

	public XListViewHeader getHeader(){
		return header;
	}

	public boolean isRefreshing() {
		// Reads the header state rather than the refreshing flag, so it stays true after
		// stopRefresh until hideRunnable resets the header.
		return header.getState() == XListViewHeader.STATE_REFRESHING;
	}

	public interface OnRefreshLoadListener{
		void onRefresh();

		void onLoadMore();
	}

	public interface OnHeaderScrollListener extends OnScrollListener {
		void onViewScroll(View view);
	}

	public interface OnHideFinishedListener {
		void onHideFinished();
	}

	public interface OnScrollOccurredListener{
		void onScrollOccurred();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops a hide still pending from stopRefresh so it does not run on a detached view.
		removeCallbacks(hideRunnable);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
		// 用于策略中 如果滑动到底部 则加载更多
		atBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
		// make sure refreshListener is valid and not already loading more
		if (atBottom
				&& getRealItemCount() > 0
				&& loadMoreEnabled
				&& footer.getState() != XListViewFooter.STATE_ERROR
				&& footer.getState() != XListViewFooter.STATE_LOADING
				&& !loadingMore && refreshListener != null) {
			// The footer row counts in totalItemCount, so atBottom means the footer is in view; an
			// empty list, an error footer or a load in progress block this. loadingMore stays true
			// until resetLoadMoreState or onLoadMoreFailed, so later bottom scrolls don't call
			// onLoadMore again.
			loadingMore = true;
			footer.setState(XListViewFooter.STATE_LOADING);
			refreshListener.onLoadMore();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollOccurredListener != null){
			scrollOccurredListener.onScrollOccurred();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		/*
		 * 采用rawY,表示在整个屏幕的位置
		 */
		if (lastRawY == -1) {
			// Seeds the reference when no ACTION_DOWN reached this method, so the first MOVE gives
			// a delta of 0 instead of a jump measured from -1.
			lastRawY = ev.getRawY();
		}
		switch (MotionEventCompat.getActionMasked(ev)) {
			case MotionEvent.ACTION_DOWN:
				lastRawY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaY = ev.getRawY() - lastRawY;
				lastRawY = ev.getRawY();
				// The header moves only while the first row shows and the header is already open
				// or the finger moves down; an upward drag on a closed header just scrolls the
				// list. Dividing by 1.8 adds resistance, e.g. a 90 px finger move grows the header
				// by 50 px.
				if (pullRefreshEnabled && getFirstVisiblePosition() == 0 && (header.getContainerHeight() > 0 || deltaY > 0)) {
					moveHeader(deltaY / 1.80f);
					notifyHeaderScroll();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				lastRawY = -1;
				// A release starts a refresh only if the header was pulled past headerHeight plus
				// extraRefreshDistance and no refresh is running.
				if (getFirstVisiblePosition() == 0) {
					if (pullRefreshEnabled && !refreshing
							&& header.getContainerHeight() > (headerHeight + extraRefreshDistance)) {
						refreshing = true;
						header.setState(XListViewHeader.STATE_REFRESHING);
						refreshStartTime = System.currentTimeMillis();
						if (refreshListener != null) {
							refreshListener.onRefresh();
						}
					}
				}

				// Runs on every release: the header springs to headerHeight while refreshing, else
				// back to 0.
				animateHeaderBack();
				break;
		}
		// Passing the event on keeps normal list scrolling and item clicks working next to the
		// header pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * animate touch down to header return
	 */
	protected void animateHeaderBack() {
		int currentHeight = header.getContainerHeight();
		int finalHeight = 0;
		// E.g. a 120 px header with a headerHeight of 55 px scrolls by -65 while refreshing, or by
		// -120 when idle.
		if (refreshing) {
			finalHeight = headerHeight;
		}
		int distance = finalHeight - currentHeight;
		headerScroller.startScroll(0, currentHeight, 0, distance, scrollDuration);
		invalidate();
	}

	public void onLoadMoreFailed() {
		// Shows the error footer at full height with the loading flag cleared; onScroll then skips
		// auto-loading until a footer tap retries.
		loadingMore = false;
		footer.setState(XListViewFooter.STATE_ERROR);
		footer.setContainerHeight(footerHeight);
	}

	public void setPullLoadEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
		if (!loadMoreEnabled) {
			RelativeLayout contentLayout = footer.getContentLayout();
			contentLayout.setVisibility(View.INVISIBLE);
			VdsAgent.onSetViewVisibility(contentLayout, View.INVISIBLE);
			// An open footer animates shut through footerScroller; a closed one is set to 0 at
			// once.
			if (footer.getContainerHeight() > 0){
				animateFooterHeight();
			}else {
				footer.setContainerHeight(0);
			}
		} else {
			RelativeLayout contentLayout = footer.getContentLayout();
			contentLayout.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(contentLayout, View.VISIBLE);
			// Enabling snaps the footer to footerHeight with no animation.
			footer.setContainerHeight(footerHeight);
		}
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
		// Only hides or shows the header content; the height is left alone, and onTouchEvent and
		// moveHeader read pullRefreshEnabled to block pulling.
		if (!pullRefreshEnabled) {
			RelativeLayout contentLayout = header.getContentLayout();
			contentLayout.setVisibility(View.INVISIBLE);
			VdsAgent.onSetViewVisibility(contentLayout, View.INVISIBLE);
		} else {
			RelativeLayout contentLayout = header.getContentLayout();
			contentLayout.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(contentLayout, View.VISIBLE);
		}
	}

	/***
	 * 自定义 setOnScrollListener 监听，在内部 useless 不起作用，即是内部要监听使用此方法
	 * 
	 * @param listener
	 */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {

		scrollListener = listener;
	}

	@Override
	public void setOverScrollMode(int mode) {
		// Any requested mode is replaced by OVER_SCROLL_NEVER, so the list never shows over-scroll
		// effects.
		super.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public void setScrollToTopWhenPulling(boolean scrollToTopWhenPulling) {
		this.scrollToTopWhenPulling = scrollToTopWhenPulling;
	}

	/**
	 * 刷新加载回调接口
	 * 
	 * @param l
	 */
	public void setOnRefreshLoadListener(XListView.OnRefreshLoadListener l) {
		refreshListener = l;
	}

	/**
	 * 开始刷新
	 */
	public void startRefreshing() {
		// Does nothing while pull-to-refresh is off. Unlike a pull, this never calls onRefresh;
		// the caller starts the load itself while the header animates from its current height to
		// headerHeight.
		if (!pullRefreshEnabled) {
			return;
		}
		refreshing = true;
		header.setState(XListViewHeader.STATE_REFRESHING);
		refreshStartTime = System.currentTimeMillis();
		int currentHeight = header.getContainerHeight();
		int finalHeight = headerHeight;
		int distance = finalHeight - currentHeight;
		headerScroller.startScroll(0, currentHeight, 0, distance, scrollDuration);
		invalidate();
	}

	public void resetLoadMoreState() {
		// Acts only while a load is running, returning the footer to the hint state so the next
		// bottom scroll can load again; an error footer is left as it is.
		if (loadingMore) {
			loadingMore = false;
			footer.setState(XListViewFooter.STATE_HINT);
		}
	}

	/**
	 * 停止刷新
	 */
	public void stopRefresh() {
		refreshing = false;
		lastHideTime = System.currentTimeMillis();
		// Keeps the refreshing header up for at least 1000 ms in total: a refresh that ran 300 ms
		// hides 700 ms later, while one past 1000 ms gives a negative delay, which the Handler
		// treats as 0 and runs at once.
		long delay = 1000 - (lastHideTime - refreshStartTime);
		postDelayed(hideRunnable, delay);
	}

	public void resetRefresh() {
		// Hides the header at once, with no minimum display time and no refreshDoneListener
		// callback.
		refreshing = false;
		lastHideTime = System.currentTimeMillis();
		animateHeaderBack();
		header.setState(XListViewHeader.STATE_NORMAL);
		footer.setState(XListViewFooter.STATE_HINT);
	}

	private Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			// Animates the header shut and resets both views' states; refreshDoneListener, if set,
			// hears back one scrollDuration (500 ms) later, when the close animation has run.
			animateHeaderBack();
			header.setState(XListViewHeader.STATE_NORMAL);
			footer.setState(XListViewFooter.STATE_HINT);
			if (refreshDoneListener != null){
				postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshDoneListener.onHideFinished();
					}
				},scrollDuration);
			}
		}
	};

}
