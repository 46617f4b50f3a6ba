/*
 * A frame view for viewing spoken answer results that inflates its layout into itself and looks up
 * the title, pager, loading and tips views and three bottom buttons. Only the close button gets a
 * listener, and its click goes to a CloseListener the host sets. A web image listener opens a rule
 * dialog on rule clicks, keeping at most one open at a time. When the view leaves the window, any
 * held request subscription is unsubscribed and the pager is made visible with both tips views
 * hidden.
 */
package com.syvatro.live.control.timu.image.pager.doing;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evdeto.wx.R;
import com.syvatro.live.common.widget.SingleClickListener;
import com.syvatro.live.common.widget.timu.BaseWebView;
import com.syvatro.live.common.widget.tipslayout.CommonTipsView;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.syvatro.live.common.widget.viewpager.NotSlideViewPager;
import com.syvatro.live.control.api.retrofit.RequestCallback;
import com.syvatro.live.domain.timu.OralResultBean;
import com.syvatro.live.util.CommonRuleDiglog;

import java.util.ArrayList;
import java.util.List;

/**
 * describer:webview查看口语作答结果
 */
public class TimuSpokenResultView2 extends FrameLayout {
    private List<OralResultBean> results = new ArrayList<>();
    private NotSlideViewPager resultPager;
    private TextView titleView;
    private TextView nextSubmitButton, doAgainButton, preButton;
    private ImageView closeButton;

    private GifTipsView loadingTips;
    private CommonTipsView tipsView;
    private CommonRuleDiglog ruleDialog;
    private RequestCallback subscription;

    private CloseListener closeListener;

    public TimuSpokenResultView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TimuSpokenResultView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);

    }

    /**
     * Returns early while an earlier dialog is still showing, so repeated rule clicks do not stack
     * dialogs. Otherwise a new dialog replaces the field, is shown, and is then passed to
     * VdsAgent.
     */
    private void showRuleDialog() {
        if (ruleDialog != null && ruleDialog.isShowing()) {
            return;
        }
        ruleDialog = new CommonRuleDiglog(getContext());
        ruleDialog.show();
        VdsAgent.showDialog((Dialog) ruleDialog);
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the returned root is this view itself, and every lookup below
        // searches the inflated children.
        View root = LayoutInflater.from(context).inflate(R.layout.view_timu_spoken_result2, this, true);

        closeButton = (ImageView) root.findViewById(R.id.title_left_close);
        titleView = (TextView) root.findViewById(R.id.tv_spoken_position_title);
        resultPager = (NotSlideViewPager) root.findViewById(R.id.spoen_web_result_vp);
        loadingTips = (GifTipsView) root.findViewById(R.id.gifTipsView);
        tipsView = (CommonTipsView) root.findViewById(R.id.common_tips_view);
        doAgainButton = (TextView) root.findViewById(R.id.spoken_doagain_tv);
        preButton = (TextView) root.findViewById(R.id.spoken_pre_btn);
        nextSubmitButton = (TextView) root.findViewById(R.id.spoken_next_submit_btn);
        bindClickListeners();
    }

    /**
     * 显示成功
     */
    private void showResults() {
        resultPager.setVisibility(View.VISIBLE);
        loadingTips.hide();
        tipsView.setVisibility(View.GONE);
    }

    private void bindClickListeners() {
        // Only the close button is wired here, so the other buttons looked up above react to
        // nothing in this view.
        closeButton.setOnClickListener(clickListener);
    }

    /**
     * Matches the clicked view by identity against closeButton. With no listener set, a close
     * click does nothing.
     */
    private SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v == closeButton) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The check keeps detach working when no request was ever held.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        showResults();
    }

    /**
     * Of the three callbacks, only the rule click has behaviour, and it opens the rule dialog.
     * Both image clicks are ignored.
     */
    private BaseWebView.WebImageListener webViewListener = new BaseWebView.WebImageListener() {
        @Override
        public void onImageClick() {

        }

        @Override
        public void onImagesClick(ArrayList<String> arrayList) {

        }

        @Override
        public void onRuleClick() {
            showRuleDialog();
        }
    };

    /**
     * Replaces any earlier listener. Passing null turns close clicks into no-ops.
     */
    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface CloseListener {
        void onClose();
    }
}
