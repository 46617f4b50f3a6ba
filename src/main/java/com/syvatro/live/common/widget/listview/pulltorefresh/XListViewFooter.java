/*
 * Load-more footer row for XListView: a LinearLayout wrapping an inflated FrameLayout container
 * whose height XListView sets directly to show, hide or animate the footer. setState moves between
 * three states: hint hides both the text and the dots, loading shows the LoadingDotsView, and
 * error shows the load-failed text. The content layout is exposed so XListView can hide it and
 * attach the retry tap.
 */
package com.syvatro.live.common.widget.listview.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.LoadingDotsView;
import com.evdeto.wx.R;

public class XListViewFooter extends LinearLayout {
	public final static int STATE_HINT = 0;
	public final static int STATE_LOADING = 2;
	public final static int STATE_ERROR = 3;

	private RelativeLayout contentLayout;
	private FrameLayout container;
	private LoadingDotsView loadingDots;
	private TextView hintView;

	/**
	 * Starts at STATE_HINT, so an initial setState(STATE_HINT) returns early and leaves the views
	 * as initView set them.
	 */
	private int state = STATE_HINT;

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		// The container begins with wrap-content height and gets a fixed height only once
		// setContainerHeight runs.
		LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(container, lp);
		contentLayout = container.findViewById(R.id.xlistview_footer_content_layout);
		loadingDots = container.findViewById(R.id.loadingview);
		hintView = container.findViewById(R.id.xlistview_footer_hint_textview);
		// Until the first state change the hint text is visible and the dots are hidden.
		loadingDots.setVisibility(View.GONE);
		hintView.setVisibility(VISIBLE);
		VdsAgent.onSetViewVisibility(hintView, VISIBLE);
	}

	public void setBackgroundColor(int color){
	    container.setBackgroundColor(color);
    }

	private void showLoading() {
		hideLoading();
		loadingDots.setVisibility(VISIBLE);
	}

	private void hideLoading() {
		loadingDots.setVisibility(View.GONE);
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

	public void setState(int newState) {
		// Requests for the current state are ignored; a value matching no case skips the switch
		// but is still stored.
		if (newState == state) {
			return;
		}
		switch (newState) {
		case STATE_LOADING:
            loadingDots.setVisibility(VISIBLE);
			hintView.setVisibility(GONE);
			VdsAgent.onSetViewVisibility(hintView, GONE);
			showLoading();
			break;
		case STATE_HINT:
			hideLoading();
			loadingDots.setVisibility(View.GONE);
			hintView.setVisibility(View.GONE);
			VdsAgent.onSetViewVisibility(hintView, View.GONE);
			break;
		case STATE_ERROR:
			hideLoading();
            loadingDots.setVisibility(View.GONE);
			hintView.setVisibility(View.VISIBLE);
			VdsAgent.onSetViewVisibility(hintView, View.VISIBLE);
			// Only the error state sets the hint text; the other states hide the text view.
			hintView.setText(R.string.xlist_footer_hint_load_failed);
			break;
		}

		state = newState;
	}

	public void setContainerHeight(int height) {
		// Negative heights are clamped to 0, since a negative layout height would be read as a
		// size constant such as MATCH_PARENT (-1).
		if (height < 0) {
			height = 0;
		}
		// Reassigning the existing params makes the new height take effect on the next layout
		// pass.
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}
}
