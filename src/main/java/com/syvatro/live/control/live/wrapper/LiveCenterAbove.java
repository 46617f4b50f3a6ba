/*
 * Builds, entirely in code, the full-size overlay layer of a live-room player. The constructor
 * creates eleven child views, adds each one to this FrameLayout and leaves it hidden; callers then
 * reach them through getters and show or hide them themselves. Seven of these panels are also
 * collected in childViews so they can be handled as a group. Because FrameLayout draws later
 * children on top, the order of the init calls sets the stacking order.
 */
package com.syvatro.live.control.live.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdeto.wx.R;
import com.syvatro.live.control.demand.ScreenProjectionView;
import com.syvatro.live.control.demand.widget.LockLayout;
import com.syvatro.live.control.demand.widget.VodCenterTip;
import com.syvatro.live.control.demand.widget.VodDefinitionPicker;
import com.syvatro.live.control.live.chat.ChatView;
import com.syvatro.live.control.live.widget.LiveInputView;
import com.syvatro.live.control.live.widget.LiveMenuView;
import com.syvatro.live.control.live.widget.LivePrivateChatInputView;
import com.syvatro.live.control.live.widget.LiveRuleView;
import com.syvatro.live.control.live.widget.QuestionView;

import java.util.ArrayList;
import java.util.List;

public class LiveCenterAbove extends FrameLayout {

	/**
	 * Filled only by the constructor's init methods, in creation order; the centre tip, lock
	 * layout, soft-light image and question view are never added.
	 */
	private List<SlidePanel> childViews = new ArrayList<>();
	private VodCenterTip centerTip;
	private LiveMenuView menuView;
	private LiveInputView inputView;
	private LivePrivateChatInputView privateChatInputView;
	private VodDefinitionPicker definitionPicker;
	private ScreenProjectionView screenProjectionView;
	private ChatView chatView;
	private LiveRuleView ruleView;
	private LockLayout lockLayout;
	private QuestionView questionView;
	private ImageView softLightImage;

	/**
	 * Constructor used when the view is inflated from XML; it passes a defStyleAttr of 0, so no
	 * default style attribute from the theme applies.
	 */
	public LiveCenterAbove(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LiveCenterAbove(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr){
		super(context, attrs, defStyleAttr);
		// These calls set the z-order: centerTip ends up lowest, and questionView is added last,
		// so when visible it draws above every other child and gets touches first.
		initCenterTip();
		initMenuView();
		initInputView();
		initPrivateChatInputView();
		initDefinitionPicker();
		initScreenProjectionView();
		initRuleView();
		initChatView();
		initLockLayout();
		initSoftLightImage();
		initQuestionView();
	}

	private void initCenterTip(){
		centerTip = new VodCenterTip(getContext());
		// Wraps its content, is centred horizontally and is pushed down by the dp_40 dimension,
		// unlike the panels that fill the whole layer.
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_40);
		addView(centerTip, params);
		// Hidden through the tip's own hide() rather than setVisibility.
		centerTip.hide();
	}

	private void initMenuView(){
		menuView = new LiveMenuView(getContext());
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(menuView, params);
		// The menu is hidden through its own hide() method, while the other panels below are set
		// GONE directly.
		menuView.hide();
		childViews.add(menuView);
	}

	private void initInputView(){
		inputView = new LiveInputView(getContext());
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(inputView, params);
		inputView.setVisibility(View.GONE);
		childViews.add(inputView);
	}

	private void initPrivateChatInputView(){
		privateChatInputView = new LivePrivateChatInputView(getContext());
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(privateChatInputView, params);
		privateChatInputView.setVisibility(View.GONE);
		childViews.add(privateChatInputView);
	}

	private void initDefinitionPicker(){
		definitionPicker = new VodDefinitionPicker(getContext());
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(definitionPicker, params);
		definitionPicker.setVisibility(View.GONE);
		childViews.add(definitionPicker);
	}

	private void initScreenProjectionView(){
		screenProjectionView = new ScreenProjectionView(getContext());
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(screenProjectionView, params);
		screenProjectionView.setVisibility(View.GONE);
		childViews.add(screenProjectionView);
	}

	private void initRuleView(){
		ruleView = new LiveRuleView(getContext());
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(ruleView, params);
		ruleView.setVisibility(View.GONE);
		childViews.add(ruleView);
	}

	private void initChatView(){
		chatView = new ChatView(getContext());
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(chatView, params);
		chatView.setVisibility(View.GONE);
		childViews.add(chatView);
	}

	private void initLockLayout(){
		lockLayout = new LockLayout(getContext());
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(lockLayout, params);
		// Not added to childViews, so anything that walks that list leaves the lock layout alone.
		lockLayout.setVisibility(View.GONE);
	}

	private void initSoftLightImage(){
		softLightImage = new ImageView(getContext());
		softLightImage.setImageResource(R.drawable.liveroom_softlight);
		// Fixed size taken from two dimension resources; with no gravity set, FrameLayout places
		// it at its top-start corner.
		LayoutParams params = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_165), getResources().getDimensionPixelSize(R.dimen.dp_110));
		addView(softLightImage, params);
		softLightImage.setVisibility(View.GONE);
	}

	private void initQuestionView(){
		questionView = new QuestionView(getContext());
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addView(questionView, params);
		questionView.setVisibility(GONE);
	}

	public VodCenterTip getCenterTip() {
		return centerTip;
	}

	public LiveMenuView getMenuView() {
		return menuView;
	}

	public LiveInputView getInputView() {
		return inputView;
	}

	public LivePrivateChatInputView getPrivateChatInputView() {
		return privateChatInputView;
	}

	public ScreenProjectionView getScreenProjectionView() {
		return screenProjectionView;
	}

	public LockLayout getLockLayout() {
		return lockLayout;
	}

	public LiveRuleView getRuleView() {
		return ruleView;
	}

	public QuestionView getQuestionView() {
		return questionView;
	}

	/**
	 * Returns the internal list itself, not a copy, so a change a caller makes to it is seen by
	 * every later caller.
	 */
	public List<SlidePanel> getChildViews() {
		return childViews;
	}

	public ImageView getSoftLightImage() {
		return softLightImage;
	}
}
