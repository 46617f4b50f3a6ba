/*
 * Holds the lower layer of the player's centre area: lock button, key-point capture and preview
 * views, screenshot button and key-point tips. It inflates a layout into itself and gives most of
 * these children out through getters, so callers can attach actions. Like the bottom bar, it has
 * immediate hide/show and animated animateOut/animateIn.
 */
package com.syvatro.live.control.demand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.common.widget.imageview.CropImageView;
import com.syvatro.live.control.live.keypoint.KeyPointTipsLayout2;
import com.syvatro.live.util.ViewAnimUtil;
import com.evdeto.wx.R;

public class VodCenterBaseLayout extends ConstraintLayout {

    private ImageView lockButton;
    private ImageView takeKeyPointButton;
    private ViewGroup keyPointPreviewLayout;
    private ImageView screenShotButton;
    /**
     * Looked up at construction, but no getter returns it.
     */
    private KeyPointTipsLayout2 keyPointTipsLayout;
    private CropImageView keyPointCropView;
    private ImageView keyPointPreviewView;

    public VodCenterBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public VodCenterBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout into this view, so the lookups below resolve against its children.
        inflate(context, R.layout.view_vod_center_base, this);

        // Each field needs a matching id and type in view_vod_center_base; a missing id leaves the
        // getter returning null.
        lockButton = findViewById(R.id.vod_center_below_lock_iv);
        takeKeyPointButton = findViewById(R.id.vod_center_below_take_key_point_iv);
        keyPointCropView = findViewById(R.id.vod_center_below_take_key_point_cdview);
        screenShotButton = findViewById(R.id.vod_center_below_take_screen_shot_iv);
        keyPointPreviewLayout = findViewById(R.id.vod_center_below_take_key_point_preview_layout);
        keyPointPreviewView = findViewById(R.id.vod_center_below_take_key_point_preview_iv);
        keyPointTipsLayout = findViewById(R.id.vod_center_below_key_point_tips_layout);
    }

    public CropImageView getKeyPointCropView() {
        return keyPointCropView;
    }

    public ImageView getLockButton() {
        return lockButton;
    }

    public ImageView getKeyPointPreviewView() {
        return keyPointPreviewView;
    }

    public ViewGroup getKeyPointPreviewLayout() {
        return keyPointPreviewLayout;
    }

    public ImageView getTakeKeyPointButton() {
        return takeKeyPointButton;
    }

    public ImageView getScreenShotButton() {
        return screenShotButton;
    }

    /**
     * Switches to GONE at once; use animateOut for a fade.
     */
    public  void hide(){
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this,GONE);
    }

    /**
     * Shares player_control_out with the other player controls, so they fade out in step.
     */
    public void animateOut() {
        ViewAnimUtil.fadeOutWithAnim(getContext(), this, R.anim.player_control_out);
    }

    /**
     * Switches to VISIBLE at once; use animateIn for a fade.
     */
    public void show() {
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this,VISIBLE);
    }

    /**
     * Uses player_control_in, the counterpart of animateOut.
     */
    public void animateIn() {
        ViewAnimUtil.fadeInWithAnim(getContext(), this, R.anim.player_control_in);
    }
}
