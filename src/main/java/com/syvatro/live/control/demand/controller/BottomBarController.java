/*
 * Binds the bottom bar's widgets to the shared VodController. Button taps and seek-bar drags
 * become presenter calls, and the presenter pushes progress, speed, definition and markers back
 * through the public setters. While the user drags, auto-hide timers are switched off and then
 * re-enabled on release, so the controls stay on screen during the whole seek. Seek-bar progress
 * is multiplied by 1000 before it is passed to seekToPosition.
 */
package com.syvatro.live.control.demand.controller;

import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.demand.VodActivity;
import com.syvatro.live.control.demand.widget.VodBottomBar;
import com.syvatro.live.control.demand.widget.VodSeekBar;
import com.syvatro.live.domain.common.LessonDetail;
import com.syvatro.live.util.DateUtil;
import com.evdeto.wx.R;

import java.util.List;

public class BottomBarController implements VodPanelController{

    private VodActivity activity;
    private VodController presenter;
    private VodBottomBar bottomBar;

    public BottomBarController(VodActivity activity, VodController presenter) {
        this.activity = activity;
        this.presenter = presenter;
        // The layout must contain a VodBottomBar with this id, or the cast or the listener binding
        // that follows fails.
        bottomBar = (VodBottomBar) activity.findViewById(R.id.vod_bottom_bar);
        bindListeners();
    }

    private void bindListeners() {
        bottomBar.getEmphasisView().setOnClickListener(clickListener);
        bottomBar.getPlayButton().setOnClickListener(clickListener);
        bottomBar.getInteractiveExerciseView().setOnClickListener(clickListener);
        bottomBar.getSpeedView().setOnClickListener(clickListener);
        bottomBar.getDefinitionView().setOnClickListener(clickListener);
        bottomBar.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the preview and the time label. setProgress calls made by
                // updateProgress also fire this callback, with fromUser false, and are ignored
                // here.
                if (fromUser) {
                    presenter.updateSnapshotPreview("", progress, bottomBar.getSeekBar().getMax());
                    bottomBar.getCurrentTimeView().setText(DateUtil.formatMinutesSeconds(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar forces the controls visible and stops auto-hide, so they can't
                // vanish in the middle of a drag.
                presenter.showControls(true);
                presenter.showCenterBasePanel(true);
                presenter.setHideTimersEnabled(false);
            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
                int position = seekBar.getProgress();
                // A drop at the very end is pulled back one step. With max 300 and progress 300,
                // the seek target is 299 * 1000 = 299000.
                if (position >= seekBar.getMax()) {
                    position -= 1;
                }
                presenter.seekToPosition(position * 1000);
                // After seeking, playback resumes even if it was paused, the snapshot is hidden
                // and auto-hide is restored, undoing what onStartTrackingTouch set up.
                presenter.resumePlayback();
                presenter.hideSnapshot();
                presenter.setHideTimersEnabled(true);
                presenter.showControls(true);
                presenter.showCenterBasePanel(true);
            }
        });

        bottomBar.getSeekBar().setMarkerListener((x, y, marker) -> showSeekPreview(x, y, marker));
    }

    /**
     * Converts the marker's center from seek-bar coordinates by adding the bar's left edge and
     * start padding. For example, left 40, padding 12 and centerX 100 give x 152. The tag is cast
     * to ProgressMarker, and setSegments passes each ProgressMarker to addMarker.
     */
    private void showSeekPreview(int x, int y, VodSeekBar.Marker marker) {
        presenter.showEventPreview(
                bottomBar.getSeekBar().getLeft()
                        + bottomBar.getSeekBar().getPaddingStart()
                        + marker.getCenterX(),
                marker.getCenterY(),
                (ProgressMarker) marker.getTag());
    }

    /**
     * One listener, built with 400, serves all five views and dispatches by comparing the clicked
     * view with each getter's result.
     */
    private View.OnClickListener clickListener = new DebouncedClickListener(400) {

        @Override
        public void onDebouncedClick(View v) {
            if (bottomBar.getEmphasisView() == v) {
                presenter.hideControls(true);
                presenter.hideCenterBasePanel(false);
                presenter.showKeyPointList();
            } else if (bottomBar.getPlayButton() == v) {
                // isPlaying decides the toggle. A playing button animates to play and pauses.
                // Otherwise it animates to suspend and resumes, first rewinding to 0 if playback
                // had completed, so a finished video starts over.
                if (bottomBar.getPlayButton().isPlaying()) {
                    bottomBar.getPlayButton().animateToPlay();
                    presenter.pausePlayback();
                } else {
                    bottomBar.getPlayButton().animateToSuspend();
                    if (presenter.isPlaybackCompleted()) {
                        presenter.seekToPosition(0);
                    }
                    presenter.resumePlayback();
                }
                // In both branches auto-hide restarts and the controls stay shown without
                // animation.
                presenter.setHideTimersEnabled(true);
                presenter.showControls(false);
                presenter.showCenterBasePanel(false);
            } else if (bottomBar.getInteractiveExerciseView() == v) {
                presenter.showExerciseListPanel(null);
                presenter.hideControls(true);
                presenter.hideCenterBasePanel(false);
            } else if (bottomBar.getSpeedView() == v) {
                presenter.hideControls(true);
                presenter.hideCenterBasePanel(false);
                presenter.showSpeedPanel();
            } else if (bottomBar.getDefinitionView() == v) {
                presenter.hideControls(true);
                presenter.hideCenterBasePanel(false);
                presenter.showVideoListPanel();
            }
        }
    };

    @Override
    public void release() {

    }

    @Override
    public void showPanel(boolean animate) {
        if (animate) {
            bottomBar.animateIn();
        } else {
            bottomBar.show();
        }
    }

    @Override
    public void hidePanel(boolean animate) {
        if (animate) {
            bottomBar.animateOut();
        } else {
            bottomBar.hide();
        }
    }

    public void setSpeedLabel(float speed) {
        // The comparison with 1.0f is exact and picks the fixed label. Any other speed is printed
        // with the float's toString, so 1.5f gives 1.5X.
        if (speed == 1.0f) {
            bottomBar.getSpeedView().setText("倍速");
        } else {
            bottomBar.getSpeedView().setText(speed + "X");
        }

    }

    public VodBottomBar getBottomBar() {
        return bottomBar;
    }

    public boolean isSeekBarTracking() {
        return bottomBar.getSeekBar().isDragging();
    }

    /**
     * showPauseIcon runs animateToPlay, the same animation the click handler uses when it pauses,
     * and showPlayIcon mirrors this with animateToSuspend.
     */
    public void showPauseIcon() {
        bottomBar.getPlayButton().animateToPlay();
    }

    public void showPlayIcon() {
        bottomBar.getPlayButton().animateToSuspend();
    }

    public void setDefinition(LessonDetail.Video video) {
        bottomBar.getDefinitionView().setText(video.getDefinitionName());
    }

    /**
     * Replaces the whole marker set: old markers are cleared, max is set before any marker is
     * added, and the bar refreshes once after the loop.
     */
    public void setSegments(List<ProgressMarker> segments,int max) {
        VodSeekBar seekBar = bottomBar.getSeekBar();
        seekBar.clearMarkers();
        seekBar.setMax(max);
        for (ProgressMarker segment : segments) {
            seekBar.addMarker(segment.getPosition(),segment);
        }
        seekBar.refresh();
    }

    /**
     * 设置播放进度
     *
     * @param currentPosition 当前播放进度
     * @param bufferedPosition 缓冲位置
     * @param totalDuration 视频总时长
     */
    public void updateProgress(int currentPosition,int bufferedPosition,int totalDuration) {
        Log.e("setProgress: "," progress" + currentPosition + " max" + totalDuration);
        // A zero duration returns before anything is applied, so no sentinel, progress or label
        // changes until a length is known.
        if (totalDuration == 0) {
            return;
        }
        // -100 and -101 are sentinel positions. They only toggle the seek bar's selected state and
        // leave progress, buffer and labels untouched.
        if (currentPosition == -100) {
            bottomBar.getSeekBar().setSelected(true);
        } else if (currentPosition == -101) {
            bottomBar.getSeekBar().setSelected(false);
        } else {
            // The secondary progress shows the buffered position, in the same units as
            // currentPosition.
            bottomBar.getSeekBar().setSecondaryProgress(bufferedPosition);
            bottomBar.getSeekBar().setProgress(currentPosition);
            bottomBar.getSeekBar().setMax(totalDuration);

            // Both labels are formatted by DateUtil.formatMinutesSeconds from the same raw values
            // that are given to the bar.
            bottomBar.getCurrentTimeView().setText(DateUtil.formatMinutesSeconds(currentPosition));
            bottomBar.getTotalTimeView().setText(DateUtil.formatMinutesSeconds(totalDuration));
        }
    }
}
