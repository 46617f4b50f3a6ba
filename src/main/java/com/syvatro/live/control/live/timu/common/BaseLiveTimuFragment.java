/*
 * Hosts a question-answering screen: it inflates one layout, binds its views and gives subclasses
 * a toggle between picture and normal display of questions, a one-time guide popup for that
 * toggle, and a shared text-input panel. showInputAnswer stores the caller's TextCallback in the
 * InputAnswerView tag, and submitInputAnswer reads it back, hides the panel and delivers the
 * trimmed text, so the two are used in that order. The toggle label and isPicMode change together
 * in the click listener. Views are bound in onCreateView, so the view helpers rely on it having
 * run.
 */
package com.syvatro.live.control.live.timu.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.fragment.BaseFragment;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.textview.CountDownTextView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.viewpager.fixedspeed.FixedSpeedViewPager;
import com.syvatro.live.control.timu.tiku.pager.TextCallback;
import com.syvatro.live.storage.prefs.store.QuestionGuideStore;
import com.syvatro.live.util.KeyboardUtils;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

/**
 * 答题详情
 */
public abstract class BaseLiveTimuFragment extends BaseFragment implements LiveTimuParentCallback {
    protected View flRoot;
    protected FixedSpeedViewPager viewPager;
    protected View tipsLayout;
    protected ImageView tipsImage;
    protected GifTipsView gifTipsView;
    protected View topLayout;
    protected ImageView stateAnswerImage;
    protected View pageNumLayout;
    protected TextView pageNumText;
    protected ImageView answerSheetEntrance;
    protected ImageView backImage;
    protected CountDownTextView countDownText;
    protected InputAnswerView inputAnswerView;

    protected TextView titleText;
    /**
     * True after the user switches to picture mode; it is set in the same step that swaps the
     * toggle label, so the two never disagree.
     */
    protected boolean isPicMode;
    protected TextView changePicText;
    /**
     * A new popup is created on each showChangePicTip call, and this field keeps only the latest
     * one.
     */
    private PopupWindow changePicTipPopup;
    private View contentView;

    /**
     * Does nothing when no popup was ever created or it is already closed.
     */
    private void dismissChangePicPopup() {
        if (changePicTipPopup != null && changePicTipPopup.isShowing()) {
            changePicTipPopup.dismiss();
        }
    }

    /**
     * Every lookup goes through contentView, so this must run only after the layout is inflated in
     * onCreateView.
     */
    private void initViews() {
        flRoot = contentView.findViewById(R.id.fl_root);
        tipsLayout = contentView.findViewById(R.id.live_timu_tips_layout);
        tipsImage = contentView.findViewById(R.id.live_timu_tips_tips_image);
        gifTipsView = contentView.findViewById(R.id.gifTipsView);
        viewPager = contentView.findViewById(R.id.timu_viewpager);
        topLayout = contentView.findViewById(R.id.top_layout);
        stateAnswerImage = contentView.findViewById(R.id.state_answer_image);
        pageNumLayout = contentView.findViewById(R.id.page_num_layout);
        pageNumText = contentView.findViewById(R.id.page_num_textview);
        answerSheetEntrance = contentView.findViewById(R.id.entrance_answer_sheet_image);
        backImage = contentView.findViewById(R.id.timu_back_imageview);
        countDownText = contentView.findViewById(R.id.exercise_countdown_tv);
        inputAnswerView = contentView.findViewById(R.id.exercise_input_answer_layout);
        titleText = contentView.findViewById(R.id.live_exercise_title_tv);
        changePicText = contentView.findViewById(R.id.live_question_change_pic_tv);
        changePicText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The label's current text picks the direction. If it reads the "change to
                // picture" string, picture mode turns on and the label switches to the normal-mode
                // text. Otherwise the reverse happens, so each debounced click alternates the
                // mode.
                if (getString(R.string.live_timu_change_pic_type).equals(changePicText.getText().toString())) {
                    LogUtils.logRemote("题目转图片", "图片模式");
                    ToastUtils.showToastById(R.string.show_pic_tip,null,Toast.LENGTH_SHORT, 1);
                    changePicText.setText(R.string.live_timu_change_normal_type);
                    isPicMode = true;
                    switchToPicMode();
                } else {
                    LogUtils.logRemote("题目转图片", "正常网页显示");
                    ToastUtils.showToastById(R.string.show_normal_tip,null,Toast.LENGTH_SHORT,1);
                    changePicText.setText(R.string.live_timu_change_pic_type);
                    isPicMode = false;
                    switchToNormalMode();
                }
            }
        });

        // Each touch on the root reapplies immersive full screen. Returning false leaves the event
        // unconsumed, so child views still get it.
        flRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                StatusBarUtils.setImmersiveFullScreen(getActivity());
                return false;
            }
        });
    }


    /**
     * Subclasses redraw the questions in the chosen mode; isPicMode is already updated when these
     * are called.
     */
    abstract protected void switchToPicMode();
    abstract protected void switchToNormalMode();

    @Override
    public void showInputAnswer(String text, TextCallback textCallback) {
        // Returns early when the panel is already open, so a second request does not replace the
        // callback or the text in progress.
        if (inputAnswerView.getVisibility() == View.VISIBLE) {
            return;
        }
        Window window = getActivity().getWindow();
        if (window != null) {
            // ADJUST_PAN pans the window instead of resizing it, and STATE_HIDDEN keeps the
            // keyboard from opening by itself; it is opened on purpose below.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        inputAnswerView.setVisibility(View.VISIBLE);
        inputAnswerView.showInput();
        // The callback stays on the view's tag until submitInputAnswer reads it.
        inputAnswerView.setTag(textCallback);
        inputAnswerView.getEditText().setText(text);
        // Puts the cursor after any prefilled answer so typing continues it.
        inputAnswerView.getEditText().setSelection(inputAnswerView.getEditText().length());
        inputAnswerView.getEditText().requestFocus();
        KeyboardUtils.showSoftInputToView(getActivity(), inputAnswerView.getEditText());

    }

    protected void hideChangePicEntry() {
        if (changePicText != null) {
            // INVISIBLE rather than GONE keeps the label's space, so the neighbouring views do not
            // shift.
            changePicText.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(changePicText, View.INVISIBLE);
        }
        dismissChangePicPopup();
    }

    public void submitInputAnswer() {
        // hideInput sets GONE, so a submit with the panel closed or never opened delivers nothing.
        if (inputAnswerView.getVisibility() == View.GONE) {
            return;
        }

        TextCallback textCallback = (TextCallback) inputAnswerView.getTag();
        // The text is trimmed, so "  12 " is delivered as "12". The callback runs only after the
        // panel and keyboard are hidden.
        String text = inputAnswerView.getEditText().getText().toString().trim();
        inputAnswerView.hideInput();
        KeyboardUtils.hideSoftInputFromView(getActivity(), inputAnswerView.getEditText());
        if (textCallback != null) {
            textCallback.onResult(text);
        }
    }

    protected void showChangePicTip() {
        // Inflated with no parent because the PopupWindow supplies its own window.
        View tipView = LayoutInflater.from(getActivity()).inflate(R.layout.view_live_timu_change_pic_tip, null);
        changePicTipPopup = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        changePicTipPopup.setAnimationStyle(R.style.pop_animation);
        changePicTipPopup.setFocusable(false);
        changePicTipPopup.setOutsideTouchable(true);
        // The negative offset moves the popup left by dp_81 from the label's left edge, so it sits
        // under and ahead of the label.
        int xOffset = -getResources().getDimensionPixelOffset(R.dimen.dp_81);
        changePicTipPopup.showAsDropDown(changePicText, xOffset, 0);
        VdsAgent.showAsDropDown(changePicTipPopup, changePicText, xOffset, 0);
        tipView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (changePicTipPopup != null && changePicTipPopup.isShowing()) {
                    changePicTipPopup.dismiss();
                }
            }
        });
    }
    /**
     * Shows the toggle, and shows the guide tip at most once per pageId: the store is marked only
     * after the tip has been shown.
     */
    protected void showChangePicEntry(String pageId) {
        if (changePicText == null) {
            return;
        }
        changePicText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(changePicText, View.VISIBLE);
        if (QuestionGuideStore.isChangePicGuideShown(getActivity(), pageId)) {
            return;
        }
        showChangePicTip();
        QuestionGuideStore.markChangePicGuideShown(getActivity(), pageId);
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        contentView = inflater.inflate(R.layout.live_ktt_fragment, container, false);
        initViews();
        return contentView;

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A PopupWindow lives in its own window, so it would stay on screen after the fragment is
        // hidden unless it is dismissed here.
        if (hidden) {
            dismissChangePicPopup();
        }
    }
}
