/*
 * Central overlay of the live room that holds the lock toggle, the key-point capture button, the
 * crop view, the screenshot button and the key-point preview. It inflates its layout once and
 * hands these child views to callers through getters, so the wiring happens elsewhere. show and
 * hide switch visibility at once. slideIn and slideOut run the same player control in and out
 * animations that LiveBottomBar uses, so both overlays animate alike.
 */
package com.syvatro.live.control.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evdeto.wx.R;
import com.syvatro.live.common.widget.imageview.CropImageView;
import com.syvatro.live.util.ViewAnimUtil;

public class LiveCenterBaseLayout extends FrameLayout {
    private ImageView lockView;
    private ImageView takeKeyPointView;
    private CropImageView keyPointCropView;
    private ImageView screenShotView;
    private ViewGroup keyPointPreviewLayout;
    private ImageView keyPointPreviewView;
    private TextView keyPointSuccessView;

    public LiveCenterBaseLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveCenterBaseLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_live_center_base, this);
        lockView = (ImageView) findViewById(R.id.live_base_lock_iv);
        takeKeyPointView = (ImageView) findViewById(R.id.live_base_take_key_point_iv);
        keyPointCropView = (CropImageView) findViewById(R.id.live_base_take_key_point_cdview);
        screenShotView = (ImageView) findViewById(R.id.live_base_take_screen_shot_iv);
        keyPointPreviewLayout = (ViewGroup) findViewById(R.id.live_base_take_key_point_preview_layout);
        keyPointPreviewView = (ImageView) findViewById(R.id.live_base_take_key_point_preview_iv);
        keyPointSuccessView = (TextView) findViewById(R.id.live_base_take_key_point_success_tv);
    }

    public ImageView getLockView() {
        return lockView;
    }

    public ImageView getTakeKeyPointView() {
        return takeKeyPointView;
    }

    public CropImageView getKeyPointCropView() {
        return keyPointCropView;
    }

    public ImageView getScreenShotView() {
        return screenShotView;
    }

    public ViewGroup getKeyPointPreviewLayout() {
        return keyPointPreviewLayout;
    }

    public ImageView getKeyPointPreviewView() {
        return keyPointPreviewView;
    }

    /**
     * Unlike slideIn, these two change visibility with no animation, which suits restoring state
     * without visible motion.
     */
    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void slideIn() {
        ViewAnimUtil.fadeInWithAnim(getContext(), this, R.anim.player_control_in);
    }

    public void slideOut() {
        ViewAnimUtil.fadeOutWithAnim(getContext(), this, R.anim.player_control_out);
    }
}
