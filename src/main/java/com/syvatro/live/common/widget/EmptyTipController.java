/*
 * Holds the icons, texts, state and refresh listener for an empty or error tip view, and pushes
 * its state into a bound CommEmptyTipView. Defaults come from app resources at construction.
 * bindTipView attaches the view and hands it this controller. setViewState and refreshTipView, or
 * setStateAndRefresh for both, then push the state into the view.
 */
package com.syvatro.live.common.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evdeto.wx.R;

public class EmptyTipController {

	private Context context;
	/**
	 * State passed to the tip view by refreshTipView; it stays 1 until setViewState changes it.
	 */
	private int viewState = 1;
	private CommEmptyTipView tipView;
	@DrawableRes
	public int gifIconRes;
	@DrawableRes
	public int emptyIconRes;
	@DrawableRes
	public int errorIconRes;
	public String emptyText;
	public String errorText;
	public RefreshListener refreshListener;

	public EmptyTipController(Context context) {
		this.context = context;
		initDefaults();
	}

	private void initDefaults() {
		gifIconRes = R.drawable.tips_timu_gif;
		emptyIconRes = R.drawable.public_empty_img5;
		errorIconRes = R.drawable.public_empty_img1;
		errorText = context.getString(R.string.network_error);
		emptyText = context.getString(R.string.tips_empty);
	}

	public void bindTipView(CommEmptyTipView tipView) {
		this.tipView = tipView;
		tipView.bindManager(this);
		// 仅消费点击事件
		tipView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
			}
		});
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setViewState(int viewState) {
		this.viewState = viewState;
	}

	public void refreshTipView() {
		// Requires bindTipView first, since tipView is only assigned there.
		this.tipView.setState(viewState);
	}

	public void setStateAndRefresh(int viewState) {
		setViewState(viewState);
		refreshTipView();
	}

	public interface RefreshListener {
		void onRefresh();
	}

}
