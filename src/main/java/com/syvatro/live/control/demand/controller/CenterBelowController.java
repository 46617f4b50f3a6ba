/*
 * Runs the layer below the center panels. It shows either the end-of-playback tip or the error
 * tip, and showing one hides the other. The replay and next buttons on the end tip, and retry on
 * the error tip, call VodController and then hide their own tip.
 */
package com.syvatro.live.control.demand.controller;

import android.widget.Toast;

import com.syvatro.live.control.demand.VodActivity;
import com.syvatro.live.control.demand.widget.VodCenterLayoutBelow;
import com.syvatro.live.control.demand.widget.VodEndTip;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

/**
 * 底部浮现层：由单个或者多个浮现页面组合而成，包括错误弹窗、结束弹窗等
 */

public class CenterBelowController implements VodEndPanelController {
    private VodActivity activity;
    private VodController presenter;
    private VodCenterLayoutBelow centerBelowLayout;

    public CenterBelowController(VodActivity activity, VodController presenter) {
        this.activity = activity;
        this.presenter = presenter;
        centerBelowLayout = (VodCenterLayoutBelow) activity.findViewById(R.id.vod_center_layout_below);
        centerBelowLayout.getErrorTip().setRetryCallback(() -> retryPlayIfOnline());
        centerBelowLayout.getEndTip().setListener(new VodEndTip.EndTipListener() {
            @Override
            public void onReplay() {
                presenter.replay();
                centerBelowLayout.getEndTip().hide();
            }

            @Override
            public void onNext() {
                presenter.playNext();
                centerBelowLayout.getEndTip().hide();
            }
        });
    }

    /**
     * Retry reloads only when a network is available. Otherwise a long toast is shown and the
     * error tip stays up.
     */
    private void retryPlayIfOnline() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            presenter.resetAndReload();
            centerBelowLayout.getErrorTip().hide();
        } else {
            ToastUtils.showToast("网络未连接，请确认网络",Toast.LENGTH_LONG);
        }
    }

    @Override
    public void hideEndTip() {
        centerBelowLayout.getEndTip().hide();
    }

    @Override
    public void showEndTip(boolean hasNext) {
        centerBelowLayout.show();
        if (hasNext) {
            centerBelowLayout.getEndTip().showNext();
        } else {
            centerBelowLayout.getEndTip().showReplay();
        }
        centerBelowLayout.getErrorTip().hide();
    }

    @Override
    public void showError(String errorMessage) {
        centerBelowLayout.show();
        centerBelowLayout.getErrorTip().showError(errorMessage);
        centerBelowLayout.getEndTip().hide();
    }

    @Override
    public void showPanel(boolean animate) {

    }

    @Override
    public void hidePanel(boolean animate) {
        // Both tips are hidden, but the container itself stays shown; showPanel does nothing here.
        centerBelowLayout.getErrorTip().hide();
        centerBelowLayout.getEndTip().hide();
    }

    @Override
    public void release() {

    }
}
