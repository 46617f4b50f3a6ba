/*
 * An overlay that shows either a loading state (a looping Lottie animation with optional text) or
 * a failed state (an image and text that act as one clickable area). showLoadingDelayed prepares
 * the loading content but keeps the view hidden for 300 ms through a stored Runnable. hide,
 * showFailed, showFailedHtml, showLoadingNow and detaching all cancel that Runnable, so a fast
 * result never lets the loading state flash up afterwards. Scale changes are also copied to the
 * animation and the loading layout.
 */
package com.syvatro.live.common.widget.tipslayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evdeto.wx.R;

public class GifTipsView extends FrameLayout {

    private LottieAnimationView lottieView;
    private View loadingLayout;
    private TextView loadingText;
    private View failedLayout;
    private ImageView failedImage;
    private TextView failedText;
    /**
     * This holds the delayed show that is currently scheduled; it is null after a cancel.
     */
    private Runnable pendingShow;


    public GifTipsView(@NonNull Context context) {
        super(context);
        initView(context, null, 0);
    }

    public GifTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public GifTipsView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * The callback is removed from the queue and the reference is cleared, so a later run of the
     * same callback fails the identity check.
     */
    private void cancelPendingShow() {
        if (pendingShow != null) {
            removeCallbacks(pendingShow);
            pendingShow = null;
        }
    }
    
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_tips_gif, this);
        loadingLayout = findViewById(R.id.loading_layout);
        lottieView = findViewById(R.id.loading_lottie_av);
        loadingText = findViewById(R.id.loading_textview);
        failedLayout = findViewById(R.id.load_failed_layout);
        failedImage =  findViewById(R.id.load_failed_imageview);
        failedText =  findViewById(R.id.load_failed_textview);
        // During the parent constructor the child views are still null, so any scale applied then
        // skipped them; applying the current scale again copies it to the children.
        setScaleX(getScaleX());
        setScaleY(getScaleY());
    }

    public ImageView getFailedImage() {
        return failedImage;
    }

    public TextView getLoadingText() {
        return loadingText;
    }

    /**
     * The pending show is cancelled first, so a delayed loading state cannot reappear after hide.
     */
    public void hide() {
        cancelPendingShow();
        lottieView.cancelAnimation();
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
    }

    public void showFailed(CharSequence text, OnClickListener onClickListener) {
        cancelPendingShow();
        loadingLayout.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(loadingLayout, GONE);
        lottieView.cancelAnimation();
        failedLayout.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(failedLayout, VISIBLE);
        // Every call resets the failed image to the fixed empty-state drawable.
        failedImage.setImageResource(R.drawable.public_empty_img2);
        failedText.setText(text);
        failedLayout.setOnClickListener(onClickListener);
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
    }

    /**
     * Unlike showFailed, this leaves the failed image unchanged and renders the text from HTML.
     */
    public void showFailedHtml(String html, OnClickListener onClickListener) {
        cancelPendingShow();
        loadingLayout.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(loadingLayout, GONE);
        lottieView.cancelAnimation();
        failedLayout.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(failedLayout, VISIBLE);
        failedText.setText(Html.fromHtml(html));
        failedLayout.setOnClickListener(onClickListener);
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
    }

    public interface ShowCallback{
        void onShown();
    }

    public void showLoading(int loadingType, CharSequence content) {
        showLoadingDelayed(loadingType, content, null);
    }

    /**
     * The whole view is hidden first and the loading content is set up while invisible; the view
     * appears only if no other show or hide call arrives within 300 ms.
     */
    public void showLoadingDelayed(int loadingType, CharSequence content, final ShowCallback callback) {
        cancelPendingShow();
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
        loadingLayout.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(loadingLayout, VISIBLE);
        failedLayout.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(failedLayout, GONE);
        lottieView.setAnimation("anim/public_loading.json");
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        lottieView.playAnimation();
        if (!TextUtils.isEmpty(content)) {
            loadingText.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(loadingText, VISIBLE);
            loadingText.setText(content);
        } else {
            loadingText.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(loadingText, GONE);
        }

        // The Runnable is stored as it is posted so that cancelPendingShow can remove it and the
        // run check can identify it.
        postDelayed(pendingShow = new Runnable() {
            @Override
            public void run() {
                // Only the most recently scheduled Runnable may show the view; one that has been
                // replaced or cancelled returns without doing anything.
                if (this != pendingShow) {
                    return;
                }
                setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(GifTipsView.this, VISIBLE);
                if (callback != null) {
                    callback.onShown();
                }
            }
        }, 300);
    }

    /**
     * This sets up the same loading content as the delayed version but shows the view at once,
     * with no callback.
     */
    public void showLoadingNow(int loadingType, CharSequence content) {
        cancelPendingShow();
        loadingLayout.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(loadingLayout, VISIBLE);
        failedLayout.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(failedLayout, GONE);
        lottieView.setAnimation("anim/public_loading.json");
        lottieView.setRepeatCount(ValueAnimator.INFINITE);
        lottieView.playAnimation();
        if (!TextUtils.isEmpty(content)) {
            loadingText.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(loadingText, VISIBLE);
            loadingText.setText(content);
        } else {
            loadingText.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(loadingText, GONE);
        }

        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this, VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops the delayed show from running after the view has left the window.
        cancelPendingShow();
        super.onDetachedFromWindow();
    }



    @Override
    public void setScaleX(float scaleX) {
        // These views are null while the parent constructor runs, so at that point only the view's
        // own scale is set.
        if (lottieView != null && loadingLayout != null) {
            lottieView.setScaleX(scaleX);
            loadingLayout.setScaleX(scaleX);
        }
        super.setScaleX(scaleX);
    }

    @Override
    public void setScaleY(float scaleY) {
        if (lottieView != null && loadingLayout != null) {
            lottieView.setScaleY(scaleY);
            loadingLayout.setScaleY(scaleY);
        }
        super.setScaleY(scaleY);
    }

}
