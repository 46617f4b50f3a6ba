/*
 * Carries the content view, icons, texts and refresh-click listener for a CommEmptyTipView2, with
 * icons and texts defaulted from app resources when constructed. The tip view may be given at
 * construction or attached later through the package-level bindTipView. Both refresh setters store
 * the same listener field.
 */
package com.syvatro.live.common.widget;

import android.content.Context;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.evdeto.wx.R;

public class EmptyTipViewConfig {

	private Context context;
	private CommEmptyTipView2 tipView;
	public View contentView;
	@DrawableRes
	public int emptyIconRes;
	@DrawableRes
	public int errorIconRes;
	public CharSequence emptyText;
	public CharSequence errorText;
	OnRefreshClickListener refreshListener;

	public EmptyTipViewConfig(Context context){
		this(context ,null);
	}
	public EmptyTipViewConfig(Context context,CommEmptyTipView2 tipView) {
		this.context = context;
		this.tipView = tipView;
		initDefaults();
	}

	private void initDefaults() {
		emptyIconRes = R.drawable.public_empty_img5;
		errorIconRes = R.drawable.public_empty_img1;
		// The CharSequence fields also accept styled text when callers replace these defaults.
		errorText = context.getString(R.string.network_error);
		emptyText = context.getString(R.string.tips_empty);
	}

	void bindTipView(CommEmptyTipView2 tipView) {
		this.tipView = tipView;
	}

	public void setRefreshListener(OnRefreshClickListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnRefreshClickListener(OnRefreshClickListener refreshListener) {
		setRefreshListener(refreshListener);
	}

	public interface OnRefreshClickListener {
		void onRefreshOnClick();
	}

}
