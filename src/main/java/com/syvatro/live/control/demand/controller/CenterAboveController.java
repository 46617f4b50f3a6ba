/*
 * Drives the overlay layer above the video. It contains the key-point list, the exercise, speed
 * and definition pickers, the menu with its eye-protection switch and casting, the lock layout,
 * gesture tips, marker previews and the first-use guide. User choices in these views become
 * VodController calls, and the public show and hide methods let the presenter open each view.
 * Opening one picker pane hides the other three through tabViews, and most ways of closing a pane
 * bring the controls and the center base panel back. release must run so that a pending soft-light
 * fade is dropped.
 */
package com.syvatro.live.control.demand.controller;

import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.demand.ScreenProjectionView;
import com.syvatro.live.control.demand.VodActivity;
import com.syvatro.live.control.demand.adapter.ExerciseAdapter;
import com.syvatro.live.control.demand.listener.KeyPointCallback;
import com.syvatro.live.control.demand.listener.SelectListener;
import com.syvatro.live.control.demand.widget.VodCenterLayoutAbove;
import com.syvatro.live.control.demand.widget.VodEnventPreview;
import com.syvatro.live.control.demand.widget.VodGuideMaskView;
import com.syvatro.live.control.demand.widget.VodMenuView;
import com.syvatro.live.control.eyeprotect.EyeProtectionManager;
import com.syvatro.live.control.learningtree.view.SwitchButton;
import com.syvatro.live.domain.common.LessonDetail;
import com.syvatro.live.domain.live.keypoint.KeyPoint;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

import java.util.List;

/**
 * 顶部浮现层：由多个浮现页面组合而成，包括锁屏层、清晰度选择页、倍速选择页等
 */

public class CenterAboveController implements VodPanelController {

    /**
     * Fixed pane order: 0 key points, 1 exercises, 2 speed, 3 definition.
     * ViewVisibilityHelper.showOnly hides every entry except the pane being opened. The menu view
     * is not in this set.
     */
    private View[] tabViews = new View[4];

    private VodActivity activity;
    private VodController presenter;
    private VodCenterLayoutAbove centerLayoutAbove;

    public CenterAboveController(VodActivity activity, VodController presenter) {
        this.activity = activity;
        this.presenter = presenter;
        centerLayoutAbove = (VodCenterLayoutAbove) activity.findViewById(R.id.vod_center_layout_above);
        // Tapping the lock icon unlocks: the controls and the center panel come back, and the lock
        // layout hides its own controls.
        centerLayoutAbove.getLockLayout().getLockView().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                presenter.showControls(true);
                presenter.showCenterBasePanel(true);
                centerLayoutAbove.getLockLayout().hideControls();
            }});
        tabViews[0] = centerLayoutAbove.getKeyPointView();
        tabViews[1] = centerLayoutAbove.getExercisePicker();
        tabViews[2] = centerLayoutAbove.getSpeedPicker();
        tabViews[3] = centerLayoutAbove.getDefinitionPicker();
        bindListeners();
    }

    private void bindListeners() {
        centerLayoutAbove.getDefinitionPicker().setOnClickListener(tabClickListener);
        centerLayoutAbove.getExercisePicker().setOnClickListener(tabClickListener);
        centerLayoutAbove.getSpeedPicker().setOnClickListener(tabClickListener);
        centerLayoutAbove.getKeyPointView().setOnClickListener(tabClickListener);
        // A click that lands on a pane view itself, and not on a child that consumes it, closes
        // that pane through tabClickListener.
        centerLayoutAbove.getMenuView().setOnClickListener(tabClickListener);

        centerLayoutAbove.getMenuView().getSoftLightSwitch().setSwitchListener(new SwitchButton.SwitchListener() {
            // Shared by both callbacks, so any toggle within 300 ms of the last accepted one is
            // ignored. For example, on at 1000 ms and off at 1200 ms leaves the mask on.
            private long lastToggleTime;
            @Override
            public void onSwitchOff() {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastToggleTime > 300) {
                    lastToggleTime = currentTimeMillis;
                    EyeProtectionManager.getInstance().disableMaskWithAnimation(R.anim.softlight_mask_out);
                }
            }

            @Override
            public void onSwitchOn() {
                long currentTimeMillis = System.currentTimeMillis();
                if (System.currentTimeMillis() - lastToggleTime > 300) {
                    lastToggleTime = currentTimeMillis;
                    EyeProtectionManager.getInstance().enableMaskWithAnimation(R.anim.softlight_mask_in);
                }
                // The overlay tip is shown on every switch-on, even when the mask toggle itself
                // was throttled.
                showSoftlightOverlay();
            }
        });
        centerLayoutAbove.getDefinitionPicker().setListener(video -> onVideoSelected(video));
        centerLayoutAbove.getSpeedPicker().setSpeedListener(f -> onSpeedSelected(f));
        centerLayoutAbove.getEventPreview().setListener(new VodEnventPreview.PreviewListener() {
            @Override
            public void onPreviewClick(ProgressMarker marker) {
                presenter.seekToMarker(marker);
                centerLayoutAbove.getEventPreview().hide();
            }

            @Override
            public void onPreviewTimeout() {
                presenter.hideControls(true);
                presenter.hideCenterBasePanel(false);
            }
        });
        centerLayoutAbove.getKeyPointView().setKeyPointListener(new KeyPointCallback() {
            @Override
            public void seekTo(int positionSecond) {
                presenter.seekToPosition(positionSecond * 1000);
                presenter.resumePlayback();
                presenter.showControls(true);
                presenter.showCenterBasePanel(true);
            }

            @Override
            public void onDeleteRequested(List<KeyPoint> selectedPoints) {
                // Deletion waits for confirmation. Both buttons dismiss the dialog and call
                // StatusBarUtils.setFullScreen, and only the positive button deletes the selected
                // points.
                CommonDialog.Builder builder = new CommonDialog.Builder(activity);
                builder.setMessage("确定要删除重点笔记吗？\n同时会删除回放进度条标记哦~")
                        .setTitle("删除重点笔记")
                        .setNegativeButton(R.string.cancel, dialog -> cancelDelete(dialog))
                        .setPositiveButton(R.string.delete, dialog -> confirmDelete(selectedPoints, dialog));
                builder.show();
            }

            private void cancelDelete(Dialog dialog) {
                dialog.dismiss();
                StatusBarUtils.setFullScreen(activity);
            }

            private void confirmDelete(List<KeyPoint> selectedPoints, Dialog dialog) {
                dialog.dismiss();
                presenter.deleteKeyPoints(selectedPoints);
                StatusBarUtils.setFullScreen(activity);
            }

            @Override
            public void onEditRequested(KeyPoint keyPoint, SelectListener listener) {
                presenter.editKeyPoint(keyPoint, listener);
            }
        });
        centerLayoutAbove.getExercisePicker().setListener(new ExerciseAdapter.Listener() {
            @Override
            public void onItemClick(ProgressMarker segment) {
                // Choosing an exercise seeks to its marker and closes the picker. Unlike the speed
                // and definition choices, it does not show the controls again.
                presenter.seekToMarker(segment);
                centerLayoutAbove.getExercisePicker().hide(true);
            }
        });
        centerLayoutAbove.getProjectionView().getBackButton().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Back from the cast view returns to the menu and closes the cast view.
                centerLayoutAbove.getMenuView().show();
                centerLayoutAbove.getProjectionView().hide(true);
            }
        });
        centerLayoutAbove.getMenuView().setListener(new VodMenuView.MenuListener() {
            @Override
            public void onProjectionStopped() {
                // Stopping turns the sound back on (a cast that started muted the player) and closes the menu.
                presenter.unmute();
                centerLayoutAbove.getMenuView().hide(true);
            }

            @Override
            public void onProjectionClick() {
                presenter.startProjection();
            }
        });

        centerLayoutAbove.getProjectionView().setCallback(new ScreenProjectionView.ProjectionCallback() {
            @Override
            public void onResult(boolean success) {
                // Only a successful cast mutes local playback, and a failed cast leaves the sound
                // as it was.
                if (success) {
                    presenter.mute();
                }
            }
        });

        centerLayoutAbove.getGuideMaskView().setListener(new VodGuideMaskView.GuideListener() {
            @Override
            public void onKeyPointClick() {
                presenter.hideControls(true);
                presenter.hideCenterBasePanel(false);
                centerLayoutAbove.getGuideMaskView().hide();
                showKeyPointList();
            }

            @Override
            public void onTakeKeyPointClick() {
                // Guide step two: captures a key point and moves the guide on to its second tip.
                presenter.captureKeyPoint();
                centerLayoutAbove.getGuideMaskView().showTip2();
            }

            @Override
            public void cancel() {
                centerLayoutAbove.getGuideMaskView().hide();
            }
        });
    }

    /**
     * Closes whichever pane was clicked. The controls and the center panel are then shown for any
     * view routed here, whether or not it matched a pane.
     */
    private DebouncedClickListener tabClickListener =
            new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (v == centerLayoutAbove.getDefinitionPicker()) {
                        centerLayoutAbove.getDefinitionPicker().hide(true);
                    } else if (v == centerLayoutAbove.getExercisePicker()) {
                        centerLayoutAbove.getExercisePicker().hide(true);
                    } else if (v == centerLayoutAbove.getSpeedPicker()) {
                        centerLayoutAbove.getSpeedPicker().hide(true);
                    } else if (v == centerLayoutAbove.getKeyPointView()) {
                        centerLayoutAbove.getKeyPointView().hide(true);
                    } else if (v == centerLayoutAbove.getMenuView()) {
                        centerLayoutAbove.getMenuView().hide(true);
                    }
                    presenter.showControls(true);
                    presenter.showCenterBasePanel(true);
                }
            };

    /**
     * Applies the choice first, then closes the picker and shows the controls again;
     * onSpeedSelected follows the same order.
     */
    private void onVideoSelected(LessonDetail.Video video) {
        presenter.switchDefinition(video);
        centerLayoutAbove.getDefinitionPicker().hide(true);
        presenter.showControls(true);
        presenter.showCenterBasePanel(true);
    }

    private void onSpeedSelected(float speed) {
        presenter.setPlaybackSpeed(speed);
        centerLayoutAbove.getSpeedPicker().hide(true);
        presenter.showControls(true);
        presenter.showCenterBasePanel(true);
    }

    public void showGuideMask() {
        centerLayoutAbove.getGuideMaskView().showTip1();
    }

    public void hideGuideMask() {
        centerLayoutAbove.getGuideMaskView().hide();
    }

    /**
     * The container and the pane are shown before showOnly runs, because showOnly only hides the
     * other entries and never makes the target visible.
     */
    public void showExerciseList(List<ProgressMarker> allExercise) {
        centerLayoutAbove.show();
        centerLayoutAbove.getExercisePicker().setExercises(allExercise);
        centerLayoutAbove.getExercisePicker().show();
        ViewVisibilityHelper.showOnly(centerLayoutAbove.getExercisePicker(), tabViews);
    }

    public void showKeyPointList() {
        centerLayoutAbove.show();
        centerLayoutAbove.getKeyPointView().show();
        ViewVisibilityHelper.showOnly(centerLayoutAbove.getKeyPointView(), tabViews);
    }

    public void showTextPanel() {
        centerLayoutAbove.show();
        centerLayoutAbove.getLoadingView().show("");
    }

    /**
     * Shows the menu without hiding any picker pane, since the menu is not in tabViews.
     */
    public void showMenu() {
        centerLayoutAbove.getMenuView().show();
    }

    public void showProjectionView(boolean isLocal, String mediaPath) {
        centerLayoutAbove.getProjectionView().show(isLocal, mediaPath);
    }

    /**
     * Loads the tip animation, makes the tip visible, and when the animation ends posts
     * hideRunnable to fade the tip out 600 ms later.
     */
    public void showSoftlightOverlay() {
        Animation animation = AnimationUtils.loadAnimation(
                activity,
                R.anim.softlight_anim_trans);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                centerLayoutAbove.getSoftLightTipView().postDelayed(hideRunnable, 600);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        centerLayoutAbove.getSoftLightTipView().startAnimation(animation);
        centerLayoutAbove.getSoftLightTipView().setVisibility(View.VISIBLE);
    }

    /**
     * Kept in a field so that release can remove it. The fade uses the application context.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            ViewAnimUtil.fadeOut(BaseApplication.getApplication(), centerLayoutAbove.getSoftLightTipView());
        }
    };

    public void showSpeedList() {
        centerLayoutAbove.show();
        centerLayoutAbove.getSpeedPicker().show();
        ViewVisibilityHelper.showOnly(centerLayoutAbove.getSpeedPicker(), tabViews);
    }

    /**
     * Volume, brightness and fast-forward share one tip view. showOnlyInParent makes it visible
     * and hides all of its siblings.
     */
    public void showVolume(int progress, int max) {
        centerLayoutAbove.getTipView().showVolume(progress,max);
        ViewVisibilityHelper.showOnlyInParent(centerLayoutAbove.getTipView());
    }

    public void hideLockLayout() {
        centerLayoutAbove.getLockLayout().hideControls();
    }

    public void hideEventPreview() {
        centerLayoutAbove.getEventPreview().hide();
    }

    public void hideGestureFeedback() {
        centerLayoutAbove.getTipView().hide();
    }

    public void hideTextPanel() {
        centerLayoutAbove.getLoadingView().hide();
    }

    public void showLockLayout(int x,int y) {
        centerLayoutAbove.getLockLayout().showAt(x,y);
    }

    @Override
    public void release() {
        // Cancels any pending fade so it can't run on the tip after release.
        centerLayoutAbove.getSoftLightTipView().removeCallbacks(hideRunnable);
    }

    /**
     * Empty: the children of this layer are shown and hidden one by one through the methods above.
     */
    @Override
    public void showPanel(boolean animate) {

    }

    @Override
    public void hidePanel(boolean animate) {

    }

    /**
     * 设置所有视频
     */
    public void setVideoList(List<LessonDetail.Video> allVideos) {
        centerLayoutAbove.getDefinitionPicker().setVideos(allVideos);
    }

    /**
     * 设置知识点列表
     */
    public void setKeyPoints(List<KeyPoint> meKeyPoints, List<KeyPoint> techKeyPoints) {
        // The two key-point lists are passed separately, and each call replaces the view's
        // corresponding list.
        centerLayoutAbove.getKeyPointView().setMeKeyPoints(meKeyPoints);
        centerLayoutAbove.getKeyPointView().setTechKeyPoints(techKeyPoints);
    }

    public void updateLockLayoutProgress(int progress, int secondaryProgress, int duration) {
        centerLayoutAbove.getLockLayout().updateProgress(progress,secondaryProgress,duration);
    }

    public void setEventPreviewPadding(int left, int top, int right, int bottom) {
        // The event preview and the guide mask get the same insets.
        centerLayoutAbove.getEventPreview().setOffsets(left,top,right,bottom);
        centerLayoutAbove.getGuideMaskView().setPadding(left,top,right,bottom);
    }

    public void showBrightness(int progress, int max) {
        centerLayoutAbove.getTipView().showBrightness(progress,max);
        ViewVisibilityHelper.showOnlyInParent(centerLayoutAbove.getTipView());
    }

    public void showVideoList() {
        centerLayoutAbove.show();
        centerLayoutAbove.getDefinitionPicker().show();
        ViewVisibilityHelper.showOnly(centerLayoutAbove.getDefinitionPicker(), tabViews);
    }

    public void showEventPreview(float x, float y, ProgressMarker marker) {
        centerLayoutAbove.getEventPreview().showMarker(x,y,marker);
    }

    public void showGestureTip() {
        centerLayoutAbove.getTipView().showFastForward();
        ViewVisibilityHelper.showOnlyInParent(centerLayoutAbove.getTipView());
    }


}
