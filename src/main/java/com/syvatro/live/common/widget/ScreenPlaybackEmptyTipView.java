/*
 * Tip view for the playback casting screen that switches one inflated layout between a tip panel
 * and a looping Lottie loading animation. The panel holds a title, a network status line, a Wi-Fi
 * hint and a refresh text. showWifiStatus maps a status code to one of three panel setups,
 * showDeviceSelect shows a device-picking prompt, and showLoading hides the panel and starts the
 * animation. Both tip methods cancel the animation and hide the loading layout, and visibility
 * changes are also reported to VdsAgent. Inside a ListView the view takes the list's full height.
 */
package com.syvatro.live.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evdeto.wx.R;

public class ScreenPlaybackEmptyTipView extends FrameLayout {
    private View playTipLayout;
    private View loadingLayout;
    private LottieAnimationView loadingAnim;
    private TextView refreshText, titleText, wifiTipText, statusText;

    public ScreenPlaybackEmptyTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenPlaybackEmptyTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        FrameLayout.inflate(context, R.layout.item_screen_playback_loading_net_error, this);
        playTipLayout = findViewById(R.id.ll_play_tip);
        titleText = findViewById(R.id.tv_nodata_title);
        statusText = findViewById(R.id.empty_tv_net_status);
        wifiTipText = findViewById(R.id.tv_no_wifi_tip);
        refreshText = findViewById(R.id.empty_content_play_refresh_tv);
        loadingLayout = findViewById(R.id.ll_play_loading);
        loadingAnim = findViewById(R.id.empty_content_play_anim_view);
    }

    /**
     * Status 1 shows the Wi-Fi-connected status with a no-device title and the refresh text; 0
     * shows the mobile-data status with the no-Wi-Fi title and hint; any other value shows the
     * no-network status with that same title and hint.
     */
    public void showWifiStatus(int status) {
        playTipLayout.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(playTipLayout, VISIBLE);
        loadingLayout.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(loadingLayout, GONE);
        loadingAnim.cancelAnimation();
        // Only the status text is checked for null; if it is missing, the method stops after
        // showing the panel and stopping the animation.
        if (statusText!=null) {
            // Each branch sets the visibility of the title, status, hint and refresh texts, so the
            // result does not depend on the previous state.
            if (status==1) {
                statusText.setText("已连接Wi-Fi");
                statusText.setTextColor(getResources().getColor(R.color.color_8A8A8A));
                titleText.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(titleText, VISIBLE);
                refreshText.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(refreshText, VISIBLE);
                titleText.setText("暂未搜索到设备");
                statusText.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(statusText, VISIBLE);
                wifiTipText.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(wifiTipText, GONE);
            } else if (status==0) {
                // Mobile data and no network share the warning color, title and hint; only the
                // status wording differs.
                statusText.setTextColor(getResources().getColor(R.color.color_FD7663));
                statusText.setText("当前使用流量连接");
                titleText.setText("未连接Wi-Fi，请检查网络设置");
                titleText.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(titleText, VISIBLE);
                statusText.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(statusText, VISIBLE);
                wifiTipText.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(wifiTipText, VISIBLE);
                refreshText.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(refreshText, GONE);
            } else {
                statusText.setTextColor(getResources().getColor(R.color.color_FD7663));
                statusText.setText("当前无网络连接");
                titleText.setText("未连接Wi-Fi，请检查网络设置");
                titleText.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(titleText, VISIBLE);
                statusText.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(statusText, VISIBLE);
                wifiTipText.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(wifiTipText, VISIBLE);
                refreshText.setVisibility(GONE);
                VdsAgent.onSetViewVisibility(refreshText, GONE);
            }
        }
    }

    /**
     * Like status 1 in showWifiStatus, but the refresh text stays hidden and the title asks the
     * user to choose a casting device.
     */
    public void showDeviceSelect() {
        playTipLayout.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(playTipLayout, VISIBLE);
        loadingLayout.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(loadingLayout, GONE);
        loadingAnim.cancelAnimation();
        statusText.setText("已连接Wi-Fi");
        statusText.setTextColor(getResources().getColor(R.color.color_8A8A8A));

        titleText.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(titleText, VISIBLE);
        titleText.setText("选择投屏设备");

        statusText.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(statusText, VISIBLE);
        wifiTipText.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(wifiTipText, GONE);
        refreshText.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(refreshText, GONE);
    }

    public void showLoading() {
        playTipLayout.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(playTipLayout, GONE);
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
        // The list's current height is forced as an exact height so this view fills the list;
        // before the list is laid out that height is 0.
        if (getParent() instanceof ListView) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(((ViewGroup) getParent()).getHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
