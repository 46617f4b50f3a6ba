/*
 * Holds the upper layer of the player's centre area, the views that overlay the video. They
 * include the lock layout, tips, event preview, menu, pickers, key-point list, projection view,
 * loading view, guide mask and soft-light tip. It inflates one layout into itself, looks each
 * child up once, and gives them out through getters for callers to drive. Only show is offered
 * here for its own visibility.
 */
package com.syvatro.live.control.demand.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.syvatro.live.control.demand.ScreenProjectionView;
import com.evdeto.wx.R;

public class VodCenterLayoutAbove extends ConstraintLayout {

    /**
     * Holds the inflate result, which is this view itself, as explained at the inflate call.
     */
    private View rootView;
    private LockLayout lockLayout;
    private VodCenterTip tipView;
    private VodEnventPreview eventPreview;
    private VodMenuView menuView;
    private VodDefinitionPicker definitionPicker;
    private VodSpeedPicker speedPicker;
    private VodKeyPointView keyPointView;
    private VodExercisePicker exercisePicker;
    private ScreenProjectionView projectionView;
    private VodLoadingView loadingView;
    private VodGuideMaskView guideMaskView;
    private ImageView softLightTipView;

    public VodCenterLayoutAbove(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VodCenterLayoutAbove(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Because this is passed as the parent, inflate attaches the layout to this view and
        // returns this view, so rootView.findViewById and findViewById search the same children.
        rootView = ViewGroup.inflate(context, R.layout.view_vod_center_above, this);
        lockLayout = rootView.findViewById(R.id.lock_screen_layout);
        tipView = rootView.findViewById(R.id.vod_center_above_tip_view);
        eventPreview = rootView.findViewById(R.id.vod_center_above_event_preview);
        menuView = rootView.findViewById(R.id.vod_center_above_menu_view);
        definitionPicker = rootView.findViewById(R.id.vod_center_above_definition_view);
        speedPicker = rootView.findViewById(R.id.vod_center_above_speed_view);
        keyPointView = rootView.findViewById(R.id.vod_center_above_keypoint_list_view);
        exercisePicker = rootView.findViewById(R.id.vod_center_above_exercise_list_view);
        projectionView = rootView.findViewById(R.id.vod_center_above_projectionview);
        // These three use findViewById on this view directly; this gives the same result as the
        // rootView lookups above.
        loadingView = findViewById(R.id.vod_center_above_loading);
        guideMaskView = findViewById(R.id.vod_center_above_guideview);
        softLightTipView = findViewById(R.id.vod_center_above_softlight_tip_iv);
    }

    public VodCenterTip getTipView() {
        return tipView;
    }

    public VodDefinitionPicker getDefinitionPicker() {
        return definitionPicker;
    }

    /**
     * Overrides View.getRootView, which normally climbs to the top of the window's view tree. Here
     * it returns rootView, which is this layout, so callers get this view and not the window root.
     */
    @Override
    public View getRootView() {
        return rootView;
    }

    public VodEnventPreview getEventPreview() {
        return eventPreview;
    }

    public VodExercisePicker getExercisePicker() {
        return exercisePicker;
    }

    public VodKeyPointView getKeyPointView() {
        return keyPointView;
    }

    public VodLoadingView getLoadingView() {
        return loadingView;
    }

    public LockLayout getLockLayout() {
        return lockLayout;
    }

    public VodMenuView getMenuView() {
        return menuView;
    }

    public ScreenProjectionView getProjectionView() {
        return projectionView;
    }

    public ImageView getSoftLightTipView() {
        return softLightTipView;
    }

    public VodGuideMaskView getGuideMaskView() {
        return guideMaskView;
    }

    public VodSpeedPicker getSpeedPicker() {
        return speedPicker;
    }

    /**
     * Switches to VISIBLE at once with no animation.
     */
    public void show() {
        setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(this,VISIBLE);
    }

}
