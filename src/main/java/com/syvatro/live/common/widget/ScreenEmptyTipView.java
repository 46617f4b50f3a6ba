/*
 * Empty-state view for the screen-casting screen that switches one inflated layout between a tip
 * panel and a looping Lottie loading animation. showNoWifi and showNoDevice show the tip panel
 * with their own image and message and stop the animation, while showLoading hides the panel and
 * starts the animation. The show methods can be called in any order, since each sets the
 * visibility of both the tip and loading layouts. Inside a ListView the view takes the list's full
 * height.
 */
package com.syvatro.live.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evdeto.wx.R;

public class ScreenEmptyTipView extends FrameLayout {
    private View tipLayout;
    private View loadingLayout;
    private LottieAnimationView loadingAnim;
    private TextView tipText, refreshText;
    private ImageView tipImage;

    public ScreenEmptyTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenEmptyTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        FrameLayout.inflate(context, R.layout.item_screen_loading_net_error, this);
        tipLayout = findViewById(R.id.ll_tip);
        loadingLayout = findViewById(R.id.ll_loading);

        loadingAnim = findViewById(R.id.empty_content2_anim_view);
        tipImage = findViewById(R.id.empty_content_tip_iv);
        tipText = findViewById(R.id.empty_content_tip_tv);
        refreshText = findViewById(R.id.empty_content_refresh_tv);

        // Image and message start hidden until a show method picks a state.
        tipImage.setVisibility(GONE);
        tipText.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(tipText, GONE);
    }

    public void showNoWifi() {
        tipLayout.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(tipLayout, VISIBLE);
        loadingLayout.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(loadingLayout, GONE);

        // Shows the image and message but hides the refresh text, so this state offers no refresh.
        tipImage.setVisibility(VISIBLE);
        tipText.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(tipText, VISIBLE);
        refreshText.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(refreshText, GONE);

        tipText.setText("未连接Wi-Fi，无法投屏");
        tipImage.setImageResource(R.drawable.public_empty_img1);
        // Stops an animation left running by showLoading now that the loading layout is hidden.
        loadingAnim.cancelAnimation();
    }

    /**
     * Same panel as showNoWifi, except the refresh text stays visible and a different image and
     * message are used.
     */
    public void showNoDevice() {
        tipLayout.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(tipLayout, VISIBLE);
        tipImage.setVisibility(VISIBLE);
        tipText.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(tipText, VISIBLE);
        refreshText.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(refreshText, VISIBLE);

        tipText.setText("暂未搜索到设备");
        tipImage.setImageResource(R.drawable.public_empty_img2);
        loadingLayout.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(loadingLayout, GONE);
        loadingAnim.cancelAnimation();
    }

    public void showLoading() {
        tipLayout.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(tipLayout, GONE);
        loadingLayout.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(loadingLayout, VISIBLE);
        // The asset is set again on each call, then looped without end until a tip method cancels
        // it.
        loadingAnim.setAnimation("anim/public_loading.json");
        loadingAnim.setRepeatCount(LottieDrawable.INFINITE);
        loadingAnim.playAnimation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The list's current height is forced as an exact height so this view fills the list
        // instead of wrapping its content; before the list is laid out that height is 0.
        if (getParent() instanceof ListView) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(((ViewGroup) getParent()).getHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
