/*
 * Handles the lock, screenshot and take-key-point buttons in the middle of the video and routes
 * each of them to VodController. Taking a key point disables its button until two events have both
 * happened: the crop animation ends and the presenter calls markLayoutReady. Each event sets a bit
 * in completedFlags. showBackground and hideBackground show or clear a captured frame in the
 * key-point preview layout.
 */
package com.syvatro.live.control.demand.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.demand.VodActivity;
import com.syvatro.live.control.demand.widget.VodCenterBaseLayout;
import com.syvatro.live.util.ScreenUtils;
import com.evdeto.wx.R;

/**
 * 视频中间的基础按钮层，由一个或者多个基础按钮组合而成
 */

public class CenterBaseController implements VodPanelController {

    private VodActivity activity;
    private VodController presenter;
    private VodCenterBaseLayout centerBaseLayout;

    /**
     * Holds bit 1 for the animation end and bit 2 for markLayoutReady. It is reset to 0 when each
     * capture starts.
     */
    private int completedFlags = 0;

    public CenterBaseController(VodActivity activity, VodController presenter) {
        this.activity = activity;
        this.presenter = presenter;
        centerBaseLayout = (VodCenterBaseLayout) activity.findViewById(R.id.vod_center_layout_base);
        centerBaseLayout.getTakeKeyPointButton().setOnClickListener(clickListener);
        centerBaseLayout.getScreenShotButton().setOnClickListener(clickListener);
        centerBaseLayout.getLockButton().setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == centerBaseLayout.getLockButton()) {
                // The lock button's on-screen location, as [x, y], is passed to lockScreen.
                int[] location = ScreenUtils.getLocation(centerBaseLayout.getLockButton());
                int x = location[0];
                int y = location[1];
                presenter.lockScreen(x, y);
            } else if (v == centerBaseLayout.getScreenShotButton()) {
                presenter.takeScreenshot();
            } else if (v == centerBaseLayout.getTakeKeyPointButton()) {
                // Clearing the flags first stops bits left from an earlier capture from
                // re-enabling the button early. Either event may arrive first, and whichever sets
                // the second bit enables the button. For example, markLayoutReady gives 2, then
                // the animation end gives 3 and the button is enabled.
                completedFlags = 0;
                centerBaseLayout.getTakeKeyPointButton().setEnabled(false);
                presenter.getKeyPointAnimator().playHeightAnimation(centerBaseLayout.getKeyPointCropView(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        completedFlags |= 1;
                        if ((completedFlags & 3) == 3) {
                            centerBaseLayout.getTakeKeyPointButton().setEnabled(true);
                        }
                    }
                });
                // The capture request is made after the crop animation has been started.
                presenter.captureKeyPoint();
            }
        }
    };

    @Override
    public void release() {

    }

    @Override
    public void showPanel(boolean animate) {
        // The crop view is set to GONE every time the panel is shown, so it starts out hidden.
        centerBaseLayout.getKeyPointCropView().setVisibility(View.GONE);
        if (animate) {
            centerBaseLayout.animateIn();
        } else {
            centerBaseLayout.show();
        }
    }

    @Override
    public void hidePanel(boolean animate) {
        if (animate) {
            centerBaseLayout.animateOut();
        } else {
            centerBaseLayout.hide();
        }
    }

    // the button is enabled again once both bit 1 (animation) and bit 2 (this call) are set
    public void markLayoutReady(boolean ready) {
        completedFlags |= 2;
        if ((completedFlags & 3) == 3) {
            centerBaseLayout.getTakeKeyPointButton().setEnabled(true);
        }
    }

    public void showBackground(Bitmap bitmap) {
        // scale just above 1.0 on purpose
        centerBaseLayout.getKeyPointPreviewLayout().setScaleX(1.00001f);
        centerBaseLayout.getKeyPointPreviewLayout().setScaleY(1.00001f);
        centerBaseLayout.getKeyPointPreviewLayout().setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(centerBaseLayout.getKeyPointPreviewLayout(), View.VISIBLE);
        centerBaseLayout.getKeyPointPreviewView().setImageBitmap(bitmap);
    }

    public void hideBackground() {
        // The bitmap is cleared before the layout is hidden, so the image view drops its reference
        // to the captured frame.
        centerBaseLayout.getKeyPointPreviewView().setImageBitmap(null);
        centerBaseLayout.getKeyPointPreviewLayout().setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(centerBaseLayout.getKeyPointPreviewLayout(), View.GONE);
    }

    public VodCenterBaseLayout getCenterBaseLayout() {
        return centerBaseLayout;
    }
}
