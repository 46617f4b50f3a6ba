/*
 * Pull-down header for XListView: a LinearLayout holding an inflated FrameLayout container whose
 * height XListView sets as the finger drags and as its scroller animates. setVisibleHeight clamps
 * that height between 0 and maxHeight, keeps the inner content no taller than triggerHeight, and
 * shows the loading indicator once the height reaches the touch slop. The indicator is a looping
 * Lottie animation for type 1 or a LoadingDotsView for type 2. setState shows it on entering the
 * refreshing state and, for type 2 only, hides the dots on the other states. XListView's
 * isRefreshing reads getState.
 */
package com.syvatro.live.common.widget.listview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.syvatro.live.common.widget.LoadingDotsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.evdeto.wx.R;

public class XListViewHeader extends LinearLayout {
	private LottieAnimationView lottieView;
	private LoadingDotsView dotsView;
	private GifTipsView tipsView;
	private FrameLayout container;
	private RelativeLayout contentLayout;
	/**
	 * A private starting value distinct from every public state, so the first setState call always
	 * takes effect.
	 */
	private final int STATE_BEGIN = -1; // 初始状态
	public final static int STATE_NORMAL = 0; // 刷新: 显示下拉刷新
	public final static int STATE_READY = 1; // 刷新: 显示释放刷新
	public final static int STATE_REFRESHING = 2; // 刷新: 正在刷新
	private int state = STATE_BEGIN;
	/**
	 * -1 means no cap; setVisibleHeight applies maxHeight only when it is positive.
	 */
	private int maxHeight = -1;
	/**
	 * Pixel value of dp_55, the same dimension XListView uses as its refresh threshold; the
	 * content layout never grows past it.
	 */
	private int triggerHeight;
	private int indicatorType = 1; //1为lottie动画样式 2为圆点样式

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
	    triggerHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_55);
		container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
		// The container starts at height 0, so the header row takes no space until a pull sets a
		// height.
		LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0);
		addView(container, lp);
		contentLayout = container.findViewById(R.id.xlistview_header_content_layout);
		tipsView = container.findViewById(R.id.xlistview_header_gifTipsView);
		dotsView = container.findViewById(R.id.xlistview_header_loadingview);
		dotsView.setup();
		lottieView = container.findViewById(R.id.loading_lottie_view);
		lottieView.setAnimation("anim/public_loading.json");
		lottieView.setRepeatCount(LottieDrawable.INFINITE);
	}

	public void setBackgroundColor(int color){
		container.setBackgroundColor(color);
	}

	private void showIndicator(){
        // Clears the dots first; for type 1 the Lottie view is then shown and playAnimation is
        // called.
        hideIndicator();
	    if (indicatorType == 1){
            lottieView.setVisibility(View.VISIBLE);
            lottieView.playAnimation();
        }else if (indicatorType == 2){
	        // Type 2 hides the Lottie view so only the dots show.
	        lottieView.setVisibility(GONE);
            dotsView.setVisibility(VISIBLE);
        }
    }

	private void hideIndicator(){
	    // Only the dots are hidden here; the Lottie view keeps its visibility and playback.
	    if (indicatorType == 2){
            dotsView.setVisibility(View.GONE);
        }
    }

	public RelativeLayout getContentLayout(){
		return contentLayout;
	}

	public int getState() {
		return state;
	}

	public int getContainerHeight(){
	    return container.getHeight();
    }

    public void setMaxHeight(int height){
	    this.maxHeight = height;
    }

    public void setIndicatorType(int indicatorType) {
        this.indicatorType = indicatorType;
    }

    public void setState(int newState) {
		// Same-state calls return early, so repeated moves within one state don't re-run the
		// indicator logic.
		if (newState == state) {
			return;
		}
		if (newState == STATE_REFRESHING) {//显示进度
            showIndicator();
		} else {//隐藏进度
            hideIndicator();
		}

		state = newState;
	}

	public void setVisibleHeight(int height) {
		// Clamps in order: negatives to 0, then to a positive maxHeight, e.g. with maxHeight 300 a
		// request of 340 becomes 300 and -5 becomes 0.
		if (height < 0) {
			height = 0;
		}
		if (maxHeight > 0) {
			height = Math.min(height,maxHeight);
		}
		LayoutParams parentLp = (LayoutParams) container.getLayoutParams();
		parentLp.height = height;
		container.setLayoutParams(parentLp);
        // The content stops at triggerHeight, so pulling further only grows the empty container,
        // e.g. a 200 px container with a 150 px triggerHeight leaves the content at 150.
        int contentHeight = Math.min(height,triggerHeight);
		ViewGroup.LayoutParams childLp = contentLayout.getLayoutParams();
		childLp.height = contentHeight;
		contentLayout.setLayoutParams(childLp);
		// Resets the active indicator to full scale on every height change.
		if(indicatorType == 1){
			lottieView.setScaleX(1);
			lottieView.setScaleY(1);
		}else if (indicatorType == 2){
			dotsView.setScaleX(1);
			dotsView.setScaleY(1);
		}
		// Below the touch slop the dots are hidden; at or above it the indicator is shown unless
		// it is already visible, which avoids calling playAnimation again on each height change.
		if (height >= ViewConfiguration.get(contentLayout.getContext()).getScaledTouchSlop()) {
			if (indicatorType == 1 && lottieView.getVisibility() == VISIBLE){
				return;
			}
			if (indicatorType == 2 && dotsView.getVisibility() == VISIBLE){
				return;
			}
			showIndicator();
		}else{
            hideIndicator();
		}
	}
}
