/*
 * Inflates one layout holding a tip block (icon, text, retry button), a GIF loading view and a
 * container for a custom view. show and showTip toggle visibility so that at most one of these
 * shows. The public show methods take the icon and text from emptyConfig, which starts with
 * built-in images and strings and can be replaced by applyConfig. Several getters and show methods
 * are aliases that return the same view or do the same thing.
 */
package com.syvatro.live.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.tipslayout.GifTipsView;
import com.evdeto.wx.R;

/**
 * Stands over a list or page while it loads, failed, came back empty, or shows a custom view.
 * Texts and icons come from its {@link EmptyConfig}, or from an {@link EmptyTipViewConfig}
 * applied to it, whose refresh listener then gets the retry clicks.
 */
public class CommEmptyTipView2 extends FrameLayout {

    /** What the empty and error states show. */
    public static class EmptyConfig {
        /**
         * These defaults hold until applyConfig overwrites them; the two texts are filled in by
         * the constructor from string resources.
         */
        public int imageResId = R.drawable.public_empty_img5;
        public int errorImageResId = R.drawable.public_empty_img1;
        public CharSequence emptyText;
        public CharSequence errorText;
    }

    private final EmptyConfig emptyConfig = new EmptyConfig();
    private final View contentView;
    private final ImageView tipImage;
    private final TextView tipText;
    private final TextView retryView;
    private final GifTipsView gifView;
    private final FrameLayout customContainer;

    public CommEmptyTipView2(Context context) {
        this(context, null);
    }

    public CommEmptyTipView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommEmptyTipView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout's views as children, so the
        // findViewById calls below find them.
        inflate(context, R.layout.view_comm_empty_tip2, this);
        contentView = findViewById(R.id.empty_content_view);
        tipImage = findViewById(R.id.empty_content_tip_iv);
        tipText = findViewById(R.id.empty_content_tip_tv);
        retryView = findViewById(R.id.empty_content_refresh_tv);
        gifView = findViewById(R.id.comm_tip_gif_view);
        customContainer = findViewById(R.id.comm_tip_custom_content);
        emptyConfig.emptyText = context.getString(R.string.tips_empty);
        emptyConfig.errorText = context.getString(R.string.network_error);
    }

    /** Takes the config's icons and texts; its refresh listener gets the retry clicks. */
    public void applyConfig(final EmptyTipViewConfig config) {
        config.bindTipView(this);
        // All four values are replaced whatever the config holds, and only later show calls use
        // them; a tip already on screen keeps its old icon and text.
        emptyConfig.imageResId = config.emptyIconRes;
        emptyConfig.errorImageResId = config.errorIconRes;
        emptyConfig.emptyText = config.emptyText;
        emptyConfig.errorText = config.errorText;
        // Each call replaces the retry listener. SingleClickListener drops repeated taps within
        // its interval, and a null refresh listener makes the tap do nothing.
        retryView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (config.refreshListener != null) {
                    config.refreshListener.onRefreshOnClick();
                }
            }
        });
    }

    public EmptyConfig getEmptyConfig() {
        return emptyConfig;
    }

    public void showLoading() {
        showLoading((CharSequence) null);
    }

    public void showLoading(int textResId) {
        showLoading(getContext().getText(textResId));
    }

    public void showLoading(CharSequence text) {
        show(false);
        // show(false) hides the tip block and the custom container first, leaving only the GIF
        // view with the given text, which is null from the no-argument form.
        gifView.showLoadingNow(0, text);
    }

    public void showFailed() {
        showError(emptyConfig.errorText);
    }

    public void showFailed(CharSequence text) {
        showError(text);
    }

    public void showError() {
        showError(emptyConfig.errorText);
    }

    public void showError(int textResId) {
        showError(getContext().getText(textResId));
    }

    /** The error icon and text, with the retry button. */
    public void showError(CharSequence text) {
        showTip(emptyConfig.errorImageResId, text, true);
    }

    public void showEmpty() {
        showTip(emptyConfig.imageResId, emptyConfig.emptyText, false);
    }

    public void showEmpty(int textResId) {
        showTip(emptyConfig.imageResId, getContext().getText(textResId), false);
    }

    /** Shows the given view in place of the tips; null shows nothing. */
    public void showCustomContent(View view) {
        show(false);
        gifView.hide();
        // Clearing first keeps a single custom view in the container.
        customContainer.removeAllViews();
        if (view != null) {
            // A view that still has a parent can't be added elsewhere (addView throws), so it is
            // removed from its old parent first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            customContainer.addView(view);
        }
        // show(false) above hid the container, so it is made visible again here; it stays empty
        // when view was null.
        setShown(customContainer, true);
    }

    public void hide() {
        gifView.hide();
        // Only this view is hidden; its children keep their visibility until the next show call
        // sets it.
        setShown(this, false);
    }

    public void hideTip() {
        hide();
    }

    public TextView getRetryView() {
        return retryView;
    }

    public TextView getRetryButton() {
        return retryView;
    }

    public TextView getTipTextView() {
        return tipText;
    }

    public ImageView getTipImageView() {
        return tipImage;
    }

    public ImageView getEmptyImageView() {
        return tipImage;
    }

    public ImageView getImageView() {
        return tipImage;
    }

    public GifTipsView getGifView() {
        return gifView;
    }

    private void showTip(int imageResId, CharSequence text, boolean retry) {
        show(true);
        gifView.hide();
        tipImage.setImageResource(imageResId);
        tipText.setText(text);
        // The retry button shows only for errors; empty tips hide it.
        setShown(retryView, retry);
    }

    /** Makes this view visible with the tip content (true) or without it (false). */
    private void show(boolean tipContent) {
        setShown(this, true);
        setShown(contentView, tipContent);
        // The custom container is always hidden here; showCustomContent makes it visible again
        // afterwards.
        setShown(customContainer, false);
    }

    private static void setShown(View view, boolean shown) {
        int visibility = shown ? VISIBLE : GONE;
        view.setVisibility(visibility);
        // Every visibility change goes through here so that VdsAgent is told of it as well as the
        // view.
        VdsAgent.onSetViewVisibility(view, visibility);
    }
}
