/*
 * Drives the on-demand playback screen: it creates the video player, the top, bottom, center and
 * end panel controllers and a DemandPresenter, and routes player callbacks and touch gestures to
 * them. Player events arrive through the listeners set up in setupPlayerListeners and update
 * shared state (playerStatus, playPosition, controlsShown, seekSeconds), which then decides which
 * panels show and which gestures are enabled. A Handler schedules delayed work by message code: it
 * hides the bars and center panel after five seconds, shows the loading panel after 1.2 seconds
 * and resumes play after returning to the foreground. The presenter supplies URLs, saved positions
 * and lesson data, and receives progress saves. The class also runs a reward banner whose
 * countdown tier comes from the presenter's exercise data.
 */
package com.syvatro.live.control.demand.controller;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.common.widget.textview.CountDownTextView;
import com.syvatro.live.control.demand.DemandPresenter;
import com.syvatro.live.control.demand.DemandStatistics;
import com.syvatro.live.control.demand.VodActivity;
import com.syvatro.live.control.demand.listener.SelectListener;
import com.syvatro.live.control.demand.helper.AnimationHelper;
import com.syvatro.live.control.demand.helper.VodFragmentSwitcher;
import com.syvatro.live.control.demand.widget.VodMediaControlView;
import com.syvatro.live.control.demand.widget.VodSnapshotView;
import com.syvatro.live.control.live.screenshot.ScreenshotSaver;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.domain.common.LessonDetail;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.exercise.playback.DemandRoundsBean;
import com.syvatro.live.domain.live.keypoint.KeyPoint;
import com.syvatro.live.domain.timu.ConsolidationRewardBean;
import com.syvatro.live.player.AliVideoPlayer;
import com.syvatro.live.player.VideoPlayer;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.live.util.ScreenUtils;
import com.syvatro.xhwx.comm.ForegroundListener;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.BarUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

import java.util.List;
import java.util.Locale;

public class VodController implements VodPanelController, VodEndPanelController, ForegroundListener {

    private DemandPresenter presenter;
    private VodActivity activity;
    private FrameLayout rootLayout;
    private FrameLayout paddingLayout;
    private TopBarController topBarController;
    private BottomBarController bottomBarController;
    private CenterBaseController centerBaseController;
    private CenterAboveController centerAboveController;
    private VodEndPanelController endPanelController;
    private final VideoPlayer videoPlayer;
    /**
     * Records whether the player was playing when the app went to the background, so
     * backToForeground resumes only in that case.
     */
    private boolean wasPlaying;
    /**
     * Tracks whether the top and bottom bars are shown; showControls and hideControls check it so
     * repeated calls don't animate again.
     */
    private boolean controlsShown;
    private VodMediaControlView mediaControlView;
    /**
     * Seek target in whole seconds during a gesture seek; onSeekStart sets it, onSeekChanged moves
     * and clamps it, and onSeekEnd applies it.
     */
    private int seekSeconds;
    /**
     * The speed the user chose; long-press fast-forward and completion call restorePlaybackSpeed,
     * which puts this value back on the player.
     */
    private float playbackSpeed = 1;
    /**
     * Last status reported by the player; status 3 enables gestures, and showCenterBasePanel and
     * showControls gate their behavior on it.
     */
    private int playerStatus;
    /**
     * Last position from onProgress, in the player's milliseconds; it is what pausePlayback and
     * release save. Error paths set it to -1 and completion sets it to 0.
     */
    private long playPosition;
    private View rewardView;
    private CountDownTextView countdownText;
    private TextView rewardNumText;
    private View countdownLayout;
    /**
     * Toast text built by switchDefinition and shown once when the player next reaches status 3;
     * error paths clear it so it doesn't appear after a failed switch.
     */
    private SpannableString pendingDefinitionHint;
    private final VodFragmentSwitcher fragmentSwitcher;
    private final VodSnapshotView snapshotView;
    private final AnimationHelper animationHelper;
    private Handler handler = new Handler(this::handleMessage);
    /**
     * Both reward views share this listener. A tap on the banner only hides it, while a tap on the
     * countdown row builds a type 4 marker from presenter.curriculumTimu and sends it through
     * handleMarkerClick, which opens the homework fragment before the banner is hidden.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == rewardView) {
                rewardView.setVisibility(View.GONE);
            } else if (v == countdownLayout) {
                ProgressMarker marker = new ProgressMarker();
                marker.type = 4;
                marker.position = presenter.curriculumTimu.getPlay_back_time();
                marker.data = presenter.curriculumTimu;
                handleMarkerClick(marker, presenter.curriculumTimu.getPlay_back_time());
                rewardView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Field initializers run before this body, so the handler and clickListener already exist when
     * the presenter and bindRewardViews receive them. The player view goes in at index 0 so the
     * overlay views already in rootLayout draw above it. Listeners are attached before
     * resetAndReload so the first load's callbacks are handled.
     */
    public VodController(VodActivity activityRef) {
        this.presenter = new DemandPresenter(activityRef, this, handler);
        this.fragmentSwitcher = new VodFragmentSwitcher(activityRef, this);
        this.animationHelper = new AnimationHelper();
        this.activity = activityRef;
        rootLayout = activity.findViewById(R.id.vod_root);
        paddingLayout = (FrameLayout) activity.findViewById(R.id.vod_padding_parent);
        mediaControlView = rootLayout.findViewById(R.id.vod_media_control_view);
        snapshotView = rootLayout.findViewById(R.id.vod_snapshot_view);
        bindRewardViews();
        topBarController = new TopBarController(activityRef, this);
        bottomBarController = new BottomBarController(activityRef, this);
        centerBaseController = new CenterBaseController(activityRef, this);
        endPanelController = new CenterBelowController(activityRef, this);
        centerAboveController = new CenterAboveController(activityRef, this);
        videoPlayer = new AliVideoPlayer(activityRef);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(videoPlayer.getView(), 0, layoutParams);
        setupPlayerListeners();
        applyNavigationPadding();
        resetAndReload();
    }

    // 1: hide bars, 2: hide center panel, 8: show loading text, 16: resume playback
    private boolean handleMessage(Message message) {
        switch (message.what) {
            case 16:
                resumePlayback();
                break;
            case 8:
                showTextPanel();
                break;
            case 1:
                hideControls(true);
                break;
            case 2:
                hideCenterBasePanel(true);
                break;
        }
        return true;
    }

    private void bindRewardViews() {
        rewardView = rootLayout.findViewById(R.id.khzy_reward_view);
        countdownText = rootLayout.findViewById(R.id.time_reward_countdown);
        countdownLayout = rootLayout.findViewById(R.id.ll_reward_countdown);
        rewardNumText = rootLayout.findViewById(R.id.demand_reward_num);
        rewardView.setOnClickListener(clickListener);
        countdownLayout.setOnClickListener(clickListener);
    }

    /**
     * The retry counter lives in the anonymous listener, so it persists across errors for the
     * lifetime of this player listener.
     */
    private void setupPlayerListeners() {
        videoPlayer.setListener(new VideoPlayer.VideoListenerAdapter() {
            int retryCount = 0;

            @Override
            public void onProgress(long position, long bufferPosition, long duration) {
                playPosition = position;
                if (!bottomBarController.isSeekBarTracking() && !mediaControlView.isChanging()) {
                    int current = (int) (position / 1000);
                    int buffer = (int) (bufferPosition / 1000);
                    int total = (int) (duration / 1000);
                    updateProgress(current, buffer, total);
                }
            }

            @Override
            public void onStatusChange(int statusChange) {
                playerStatus = statusChange;
                Log.e("aa", "onStatusChange: " + playerStatus);
                // Every status except 1 and 2 removes the loading panel and cancels its pending
                // show.
                if (statusChange != 1 && statusChange != 2) {
                    hideTextPanel();
                }
                if (statusChange == 3) {
                    // On status 3 the segments are drawn, every gesture is enabled, the seek step
                    // is set to the duration in seconds, and the bars and center panel are shown
                    // with their five-second hide timers.
                    setProgressSegments(presenter.getRounds(), 0);
                    mediaControlView.setEnabled(true);
                    mediaControlView.setBrightnessEnabled(true);
                    mediaControlView.setSeekEnabled(true);
                    mediaControlView.setProgressEnabled(true);
                    mediaControlView.setVolumeEnabled(true);
                    mediaControlView.setSeekStep((int) (videoPlayer.getDuration() / 1000));
                    showCenterBasePanel(true);
                    showControls(true);
                    endPanelController.hidePanel(false);
                    // The first time this runs, the guide mask is hidden and the pref flag is set,
                    // so it happens once per install.
                    if (!AppPrefs.isDemandFirstGuide()) {
                        hideGuideMask();
                        AppPrefs.setDemandFirstGuide(true);
                    }
                    if (NetworkUtils.isWifiConnected(activity) && !presenter.isLocalLesson()) {
                        onNetworkChanged(1);
                    }
                    if (pendingDefinitionHint != null) {
                        ToastUtils.showToast(pendingDefinitionHint, Toast.LENGTH_LONG);
                        pendingDefinitionHint = null;
                    }
                }
            }

            @Override
            public void onComplete() {
                presenter.saveProgress(0L);
                playPosition = 0L;
                resetControlPanels();
                showEndTip(presenter.hasNextLesson());
                mediaControlView.setEnabled(false);
                bottomBarController.showPauseIcon();
                updateRewardVisibility();
                restorePlaybackSpeed();
            }

            @Override
            public boolean onError(int errorCode, String errorMsg) {
                DemandStatistics.sendPlayFailStat(errorCode, presenter.lessonId, videoPlayer.getUri());
                mediaControlView.setBrightnessEnabled(false);
                // A non-zero count means the one allowed retry already ran, so the next error of
                // any code shows the failure panel, pauses and resets the count to 0.
                if (retryCount != 0) {
                    retryCount = 0;
                    pendingDefinitionHint = null;
                    showError("播放失败，请点击重试");
                    pausePlayback();
                    playPosition = -1;
                    return true;
                } else {
                    // these codes get one automatic retry
                    if (errorCode == 537067524 || errorCode == 537198592) {
                        ++retryCount;
                        showTextPanel();
                        startPlayback();
                        return false;
                    } else if (errorCode == 537198597) {
                        presenter.fetchLessonDetails();
                        return false;
                    } else {
                        pendingDefinitionHint = null;
                        showError("播放失败，请点击重试");
                        pausePlayback();
                        playPosition = -1;
                        return true;
                    }
                }
            }

            @Override
            public void onLoadingBegin() {
                // Local lessons skip both checks. Online, a missing network shows the error panel
                // and pauses. Otherwise the loading panel is scheduled for 1.2 seconds later, and
                // onLoadingEnd cancels it through hideTextPanel if loading ends sooner.
                if (!presenter.isLocalLesson()) {
                    if (!NetworkUtils.isNetworkAvailable(activity) && !presenter.isLocalLesson()) {
                        ToastUtils.showToast("网络未连接，请确认网络", Toast.LENGTH_LONG);
                        showError("网络错误，请点击重试");
                        videoPlayer.pause();
                    } else {
                        sendDelayedMessage(8, 1200L);
                    }
                }
            }

            @Override
            public void onLoadingEnd() {
                hideTextPanel();
            }

            @Override
            public void onRenderingStart() {
                DemandStatistics.sendPlaySuccessStat(presenter.lessonId);
            }
        });
        mediaControlView.setBrightnessEnabled(false);
        mediaControlView.setMediaControlListener(new VodMediaControlView.MediaControlListener() {
            @Override
            public void onVolumeChanged(int progress, int max) {
                // Bars and end panel are hidden so the volume feedback shown by
                // centerAboveController stands alone.
                hideControls(true);
                endPanelController.hidePanel(true);
                showVolume(progress, max);
            }

            @Override
            public boolean onLongPressStart() {
                // Fast-forward starts only in status 3; returning false otherwise leaves the long
                // press unconsumed.
                if (playerStatus == 3) {
                    startFastForward();
                    return true;
                }
                return false;
            }

            @Override
            public void onSeekEnd() {
                // A target at or past the duration is pulled back one second, so the seek lands
                // just before the end. For example, with a 600 s video and seekSeconds 600, the
                // player seeks to 599000 ms.
                if (seekSeconds >= videoPlayer.getDuration() / 1000) {
                    --seekSeconds;
                }
                videoPlayer.seekTo(seekSeconds * 1000);
                resumePlayback();
                Log.e("onStopTracking: ", "" + seekSeconds);
                hideSnapshot();
                // Passes -101 and -100 instead of real positions, as onSeekStart passes -100, so
                // the bar controller receives these fixed values at the end and start of a gesture
                // seek.
                updateProgress(-101, (int) (videoPlayer.getBufferPosition() / 1000), -100);
                showControls(true);
                showCenterBasePanel(true);
            }

            @Override
            public void onBrightnessChanged(int progress, int max) {
                hideControls(true);
                endPanelController.hidePanel(true);
                showBrightness(progress, max);
            }

            @Override
            public void onSingleTap() {
                // Toggles on controlsShown: a tap while the bars are up also closes the event
                // preview, and a tap while they are down brings back the bars and center panel.
                if (controlsShown) {
                    hideControls(true);
                    hideCenterBasePanel(true);
                    hideEventPreview();
                } else {
                    showControls(true);
                    showCenterBasePanel(true);
                }
            }

            @Override
            public void onSeekStart() {
                showControls(true);
                showCenterBasePanel(true);
                // Auto-hide is cancelled so the bars stay up during the drag; onSeekEnd calls
                // showControls again, which re-arms the timer.
                setHideTimersEnabled(false);
                seekSeconds = (int) (videoPlayer.getCurrentPosition() / 1000);
                Log.e("onStartTracking: ", "" + seekSeconds);
                updateProgress(-100, (int) (videoPlayer.getBufferPosition() / 1000), -100);
            }

            @Override
            public void onSeekChanged(int step) {
                // Clamps the target to [0, duration] in seconds. For example, at 5 s a step of -10
                // gives -5, which becomes 0.
                int duration = (int) (videoPlayer.getDuration() / 1000);
                seekSeconds += step;
                seekSeconds = Math.max(0, seekSeconds);
                seekSeconds = Math.min(duration, seekSeconds);
                updateProgress(seekSeconds, (int) (videoPlayer.getBufferPosition() / 1000), duration);
                updateSnapshotPreview(null, seekSeconds, duration);
                Log.e("onTracking: ", "" + seekSeconds);
            }

            @Override
            public void onDoubleTap() {
                if (videoPlayer.isPlaying()) {
                    // The toast is shown only on the pause branch; resumePlayback updates the play
                    // icon instead.
                    pausePlayback();
                    ToastUtils.showToast("已暂停", Toast.LENGTH_LONG);
                } else {
                    resumePlayback();
                }
            }

            @Override
            public void onLongPressEnd() {
                restorePlaybackSpeed();
            }
        });
    }

    /**
     * Both panels are hidden without animation first. The landscape navigation bar check takes
     * precedence; a portrait bar, or any bar ScreenUtils reports, gets bottom padding.
     */
    private void applyNavigationPadding() {
        bottomBarController.hidePanel(false);
        endPanelController.hidePanel(false);
        if (BarUtils.hasNavigationBarLandscape(activity)) {
            applyNavigationInset(true);
        } else if (BarUtils.hasNavigationBarPortrait(activity) || ScreenUtils.hasNavigationBar(activity)) {
            applyNavigationInset(false);
        }
    }

    /**
     * Each inset is the larger of the navigation bar size and the padding already present, so
     * padding never shrinks. The same padding is mirrored to the event preview.
     */
    private void applyNavigationInset(boolean landscape) {
        if (landscape) {
            int paddingRight = Math.max(BarUtils.getNavigationBarWidth(activity), paddingLayout.getPaddingRight());
            paddingLayout.setPadding(paddingLayout.getLeft(), paddingLayout.getTop(), paddingRight, paddingLayout.getBottom());
            centerAboveController.setEventPreviewPadding(paddingLayout.getLeft(), paddingLayout.getTop(), paddingRight, paddingLayout.getBottom());
        } else {
            int height = BarUtils.getNavigationBarHeight(activity);
            // When the reported bar height is zero or negative, dp_44 is used as the bottom inset
            // instead.
            if (height <= 0) {
                height = activity.getResources().getDimensionPixelOffset(R.dimen.dp_44);
            }
            int paddingBottom = Math.max(height, paddingLayout.getPaddingBottom());
            paddingLayout.setPadding(paddingLayout.getLeft(), paddingLayout.getTop(), paddingLayout.getRight(), paddingBottom);
            centerAboveController.setEventPreviewPadding(paddingLayout.getLeft(), paddingLayout.getTop(), paddingLayout.getRight(), paddingBottom);
        }
    }

    /**
     * Removes any pending message with the same code first, so at most one is queued, and calling
     * this again restarts the delay.
     */
    private void sendDelayedMessage(int what, long delayMs) {
        this.handler.removeMessages(what);
        Message msg = Message.obtain();
        msg.what = what;
        this.handler.sendMessageDelayed(msg, delayMs);
    }

    /**
     * Breaks seconds into days, hours, minutes and seconds and drops the leading units that are
     * zero. For example, 90061 gives 1 day 01:01:01, 3725 gives 01:02:05, and 125 gives 02:05.
     */
    private String formatCountdown(int totalSeconds) {
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds % 3600) / 60;
        int hours = (totalSeconds % (24 * 3600)) / 3600;
        int days = totalSeconds / (24 * 3600);
        String result;
        if (days > 0) {
            result = String.format(Locale.US, "倒计时%d天 %02d:%02d:%02d", days, hours, minutes, seconds);
        } else if (hours > 0) {
            result = String.format(Locale.US, "倒计时 %02d:%02d:%02d", hours, minutes, seconds);
        } else {
            result = String.format(Locale.US, "倒计时 %02d:%02d", minutes, seconds);
        }
        return result;
    }

    private void updateRewardVisibility() {
        CurriculumTimuBean timuBean = this.presenter.curriculumTimu;
        // The banner is hidden when there is no exercise data, it was submitted, the exercise
        // isn't open in live, or there are no countdown tiers.
        if (timuBean == null || timuBean.isSubmitted() || !this.presenter.curriculumTimu.isAfter_class_exercise_open_in_live() || this.presenter.curriculumTimu.getCountdown_point_list().size() <= 0) {
            rewardView.setVisibility(View.GONE);
        } else {
            // Computes the current epoch seconds minus the lesson end time, the number of seconds
            // since the lesson ended, which selects the reward tier.
            long remainSeconds = System.currentTimeMillis() / 1000 - this.presenter.curriculumTimu.getLesson_end_time();
            updateRewardCountdown(remainSeconds);
        }
    }

    /**
     * Scans the tiers in list order and takes the first whose countdown is at least remainSeconds.
     * For example, with tiers (600 s, 10 points) and (1800 s, 5 points) and remainSeconds 700, it
     * picks 5 points with 1100 s left. When no tier matches, the countdown is hidden and the
     * banner shows a fixed 10.
     */
    public void updateRewardCountdown(long remainSeconds) {
        int points = 0;
        long countdownTime = 0;
        for (int i = 0; i < this.presenter.curriculumTimu.getCountdown_point_list().size(); ++i) {
            ConsolidationRewardBean rewardBean = this.presenter.curriculumTimu.getCountdown_point_list().get(i);
            if (remainSeconds <= rewardBean.getCountdown()) {
                points = rewardBean.getPoint();
                countdownTime = rewardBean.getCountdown() - remainSeconds;
                break;
            }
        }
        if (points > 0) {
            rewardView.setVisibility(View.VISIBLE);
            startRewardCountdown(countdownTime);
            rewardNumText.setText(String.format("你还有出堂诊断未做，答题最高可获得%d颗灵晶哦~", points));
        } else {
            countdownText.setVisibility(View.GONE);
            countdownText.setText("");
            rewardNumText.setText(String.format("你还有出堂诊断未做，答题最高可获得%d颗灵晶哦~", 10));
            rewardView.setVisibility(View.VISIBLE);
        }
    }

    private void startRewardCountdown(long durationSeconds) {
        countdownText.setVisibility(View.VISIBLE);
        // The countdown takes milliseconds, so the seconds are scaled, and it ticks once per
        // second. On finish the tiers are checked again, which can move on to the next tier or the
        // fixed text.
        countdownText.startCountDown(durationSeconds * 1000L, 1000L, new CountDownTextView.CountDownTextListener() {
            @Override
            public void onTick2(CountDownTextView view, long millis) {
                view.setText(formatCountdown((int) (millis / 1000)));
            }

            @Override
            public void onFinish2(CountDownTextView view) {
                updateRewardVisibility();
            }
        });
    }

    public void setBottomDefinition(LessonDetail.Video video) {
        bottomBarController.setDefinition(video);
    }

    public void setVideoList(List<LessonDetail.Video> videoList) {
        centerAboveController.setVideoList(videoList);
    }

    public void setKeyPoints(List<KeyPoint> markKeyPoints, List<KeyPoint> keyPoints) {
        centerAboveController.setKeyPoints(markKeyPoints, keyPoints);
        if (fragmentSwitcher.isKeyPointShowing()) {
            showKeyPointPanel(markKeyPoints, -1, false);
        }
    }

    /**
     * Segments are set only while the player is playing and markers is non-null; the duration is
     * passed in whole seconds.
     */
    public void setProgressSegments(List<ProgressMarker> markers, int currentPosition) {
        if (videoPlayer.isPlaying() && markers != null) {
            bottomBarController.setSegments(markers, (int) (videoPlayer.getDuration() / 1000));
        }
    }

    public void setPlaybackSpeed(float speed) {
        // 10 * speed has no fractional part only when the speed has at most one decimal place, so
        // 1.5 (15.0) uses speed_changed1 and 1.25 (12.5) uses speed_changed2.
        String text = (10 * speed % 1.0F) == 0.0F
                ? activity.getResources().getString(R.string.speed_changed1, speed)
                : activity.getResources().getString(R.string.speed_changed2, speed);
        playbackSpeed = speed;
        ToastUtils.showToast(text, Toast.LENGTH_LONG);
        videoPlayer.setSpeed(speed);
        bottomBarController.setSpeedLabel(speed);
        showCenterBasePanel(true);
        showControls(true);
    }

    /**
     * Only false has an effect: it cancels the pending hide of the bars (1) and center panel (2).
     * Timers come back on the next showControls or showCenterBasePanel.
     */
    public void setHideTimersEnabled(boolean enabled) {
        if (!enabled) {
            handler.removeMessages(1);
            handler.removeMessages(2);
        }
    }

    public void showExerciseListPanel(List<ProgressMarker> markers) {
        centerAboveController.showExerciseList(presenter.getRounds());
    }

    public void switchDefinition(LessonDetail.Video video) {
        // The current position is saved before startPlayback, which restarts the stream from
        // presenter.getSavedPosition().
        presenter.setDefinition(video.getDefinition());
        presenter.saveProgress(videoPlayer.getCurrentPosition());
        setBottomDefinition(video);
        handler.removeMessages(8);
        Message message = Message.obtain();
        message.what = 8;
        handler.sendMessageDelayed(message, 1200L);
        startPlayback();
        pendingDefinitionHint = new SpannableString("已切换为" + video.getDefinitionName());
        int color = activity.getResources().getColor(R.color.color_00C55D);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // The color span covers only the trailing definition name; flag 33 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        pendingDefinitionHint.setSpan(colorSpan, pendingDefinitionHint.length() - video.getDefinitionName().length(), pendingDefinitionHint.length(), 33);
    }

    public void showKeyPointPanel(List<KeyPoint> keyPoints, int position, boolean fromTeacher) {
        fragmentSwitcher.showKeyPoints(keyPoints, position, presenter.lessonId, fromTeacher);
    }

    public void showMenu() {
        centerAboveController.showMenu();
    }

    public void startProjection() {
        centerAboveController.showProjectionView(presenter.isLocalLesson(), presenter.getCurrentUrl());
    }

    public AnimationHelper getKeyPointAnimator() {
        return animationHelper;
    }

    public void showSpeedPanel() {
        if (!presenter.isLocalLesson()) {
            centerAboveController.showSpeedList();
            endPanelController.hidePanel(true);
            hideControls(true);
        }
    }

    public void showVideoListPanel() {
        centerAboveController.showVideoList();
        endPanelController.hidePanel(true);
        hideControls(true);
    }

    public void showEventPreview(final float x, final float y, final ProgressMarker marker) {
        centerAboveController.showEventPreview(x, y, marker);
        setHideTimersEnabled(false);
    }

    public void showVolume(int value, int max) {
        centerAboveController.showVolume(value, max);
    }

    public void showBrightness(int value, int max) {
        centerAboveController.showBrightness(value, max);
    }

    public void showKeyPointList() {
        centerAboveController.showKeyPointList();
    }

    public void updateSnapshotPreview(String imageUrl, int position, int max) {
        // The preview image is looked up from seekSeconds in milliseconds, so it follows the
        // current gesture seek target.
        String snapshotUrl = presenter.getSnapshotUrl(seekSeconds * 1000);
        snapshotView.updateSnapshot(snapshotUrl, position, max);
    }

    /**
     * Bars hide with animation while the center panel hides at once, before the lock layout
     * appears at the given coordinates.
     */
    public void lockScreen(int x, int y) {
        hideControls(true);
        hideCenterBasePanel(false);
        centerAboveController.showLockLayout(x, y);
    }

    public void showSnapshotBackground(Bitmap bitmap) {
        centerBaseController.showBackground(bitmap);
    }

    public void showTextPanel() {
        centerAboveController.showTextPanel();
    }

    public void editKeyPoint(final KeyPoint keyPoint, SelectListener listener) {
        presenter.editKeyPoint(keyPoint, listener);
    }

    /**
     * Marker types 1, 2 and 4 open a fragment and cast marker.data to the bean that fragment
     * needs, so data must match its type or the cast throws. Types 8 and 16 only show a toast, and
     * unknown types do nothing. The toast time comes from the marker's position.
     */
    public void handleMarkerClick(final ProgressMarker marker, int position) {
        String timeText = DateUtil.formatMinutesSeconds(marker.getPosition());
        switch (marker.type) {
            case 16:
                KeyPoint keyPoint = (KeyPoint) marker.data;
                ToastUtils.showToast("老师的的重点", Toast.LENGTH_LONG);
                break;
            case 8:
                ToastUtils.showToast("我的重点", Toast.LENGTH_LONG);
                break;
            case 1:
                fragmentSwitcher.showLessonExercise((DemandRoundsBean) marker.getData(), presenter.lessonId);
                ToastUtils.showToast("跳转到" + timeText + "课堂练习（客观题）", Toast.LENGTH_LONG);
                break;
            case 2:
                ToastUtils.showToast("跳转到" + timeText + "入堂诊断（客观题）", Toast.LENGTH_LONG);
                fragmentSwitcher.showEntryExercise((DemandRoundsBean) marker.getData(), presenter.lessonId);
                break;
            case 4:
                ToastUtils.showToast("跳转到" + timeText + "出堂诊断（客观题）", Toast.LENGTH_LONG);
                fragmentSwitcher.showHomework((CurriculumTimuBean) marker.getData(), presenter.lessonId);
                break;
        }
    }

    /**
     * Shows the bars and center panel, then cancels their hide timers, so the controls stay up
     * while the guide closes.
     */
    public void hideGuideMask() {
        showControls(true);
        showCenterBasePanel(true);
        setHideTimersEnabled(false);
        centerAboveController.hideGuideMask();
    }

    public void hideSnapshotBackground() {
        centerBaseController.hideBackground();
    }

    public void hideSnapshot() {
        snapshotView.animateOut();
    }

    public void hideTextPanel() {
        handler.removeMessages(8);
        centerAboveController.hideTextPanel();
    }

    /**
     * The bars are hidden and immersive full screen applied only if they were shown, but the flag
     * is cleared either way.
     */
    public void hideControls(boolean animate) {
        handler.removeMessages(1, 5000L);
        if (controlsShown) {
            topBarController.hidePanel(animate);
            bottomBarController.hidePanel(animate);
            StatusBarUtils.setImmersiveFullScreen(activity);
        }
        controlsShown = false;
    }

    public void hideCenterBasePanel(boolean animate) {
        handler.removeMessages(2);
        centerBaseController.hidePanel(animate);
    }

    public void showControls(boolean animate) {
        // A duration of -1 stops the call before any timer is armed or bar shown.
        if (videoPlayer.getDuration() == -1) {
            return;
        }
        // Every call re-arms the five-second auto-hide, even when the bars are already up, except
        // in status 6.
        if (playerStatus != 6) {
            sendDelayedMessage(1, 5000);
        }
        if (controlsShown) {
            return;
        }
        controlsShown = true;
        topBarController.showPanel(animate);
        bottomBarController.showPanel(animate);
        StatusBarUtils.clearSystemUiFlags(activity);
    }

    public void showCenterBasePanel(boolean animate) {
        // Shown only in statuses 3 and 4, each time with a fresh five-second hide timer; other
        // statuses leave the panel untouched.
        if (playerStatus == 3 || playerStatus == 4) {
            sendDelayedMessage(2, 5000);
            centerBaseController.showPanel(animate);
        }
    }

    public void restorePlaybackSpeed() {
        videoPlayer.setSpeed(playbackSpeed);
        centerAboveController.hideGestureFeedback();
    }

    /**
     * Doubles the speed without touching playbackSpeed, so onLongPressEnd can return to the user's
     * speed.
     */
    public void startFastForward() {
        videoPlayer.setSpeed(2);
        centerAboveController.showGestureTip();
        hideControls(false);
        hideCenterBasePanel(false);
    }

    public void hideEventPreview() {
        centerAboveController.hideEventPreview();
    }

    public void setTitle(String title) {
        topBarController.setTitle(title);
    }

    @Override
    public void showEndTip(boolean canPlayNext) {
        // showControls arms a hide timer and setHideTimersEnabled(false) then cancels it, so the
        // bars stay up with the end tip.
        showControls(true);
        hideCenterBasePanel(false);
        setHideTimersEnabled(false);
        endPanelController.showEndTip(canPlayNext);
    }

    @Override
    public void hideEndTip() {
        endPanelController.hideEndTip();
    }

    @Override
    public void showError(String message) {
        centerAboveController.hideTextPanel();
        endPanelController.showError(message);
        topBarController.resetMoreMenu();
        handler.removeMessages(8);
        handler.removeMessages(1);
        bottomBarController.hidePanel(false);
        mediaControlView.setEnabled(false);
    }

    public void mute() {
        presenter.reportScreen();
        videoPlayer.setMute(true);
    }

    public void unmute() {
        videoPlayer.setMute(false);
    }

    public void captureKeyPoint() {
        // A null thumbnail means no key point is uploaded. Otherwise the bars stay up with timers
        // cancelled, and the frame is shown as background while the upload runs; the timestamp is
        // in whole seconds.
        Bitmap bitmap = videoPlayer.getThumbnail();
        if (bitmap != null) {
            long timestamp = videoPlayer.getCurrentPosition() / 1000;
            showControls(true);
            presenter.uploadScreenshot(bitmap, timestamp);
            showControls(true);
            setHideTimersEnabled(false);
            showSnapshotBackground(bitmap);
        } else {
            ToastUtils.showTextToast("获取图片出错，重点保存失败~", null, Toast.LENGTH_SHORT, 1);
        }
    }

    public void takeScreenshot() {
        Bitmap bitmap = videoPlayer.getThumbnail();
        if (bitmap != null) {
            ScreenshotSaver.saveToAlbum(activity, bitmap);
        } else {
            ToastUtils.showTextToast("截图获取失败", null, Toast.LENGTH_SHORT, 1);
        }
    }

    public void onNetworkChanged(int networkType) {
        presenter.onNetworkChanged(networkType);
    }

    /**
     * Seeks to 0 through seekToPosition, which also saves 0 as progress and hides the end tip
     * before resuming.
     */
    public void replay() {
        seekToPosition(0);
        resumePlayback();
    }

    public void updateProgress(int current, int bufferPosition, int duration) {
        // Local lessons report no buffer, so the buffer value is forced to 0 before both progress
        // views get it.
        if (presenter.isLocalLesson()) {
            bufferPosition = 0;
        }
        bottomBarController.updateProgress(current, bufferPosition, duration);
        centerAboveController.updateLockLayoutProgress(current, bufferPosition, duration);
    }

    /**
     * Padding grows per side to cover the cutout but never shrinks below the current padding. The
     * result is mirrored to the event preview.
     */
    public void mountCutoutArea(int left, int top, int right, int bottom) {
        int paddingLeft = Math.max(paddingLayout.getPaddingLeft(), left);
        int paddingTop = Math.max(paddingLayout.getPaddingTop(), top);
        int paddingRight = Math.max(paddingLayout.getPaddingRight(), right);
        int paddingBottom = Math.max(paddingLayout.getPaddingBottom(), bottom);
        paddingLayout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        centerAboveController.setEventPreviewPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public boolean isPlaybackCompleted() {
        return videoPlayer.isCompleted();
    }

    public void resumePlayback() {
        videoPlayer.resume();
        bottomBarController.showPlayIcon();
        presenter.fetchPlaybackInfo();
    }

    @Override
    public void release() {
        handler.removeMessages(2);
        handler.removeMessages(1);
        handler.removeMessages(8);
        handler.removeMessages(16);
        presenter.saveProgress(playPosition);
        presenter.release();
        videoPlayer.release();
        topBarController.release();
        bottomBarController.release();
        endPanelController.release();
        centerAboveController.release();
    }

    public void startPlayback() {
        // Reloads the current URL from the presenter's saved position; the error retry, definition
        // switch and presenter flows use this to restart the stream.
        videoPlayer.setVideoPath(presenter.getCurrentUrl());
        videoPlayer.setPosition(presenter.getSavedPosition());
        bottomBarController.showPlayIcon();
        presenter.fetchPlaybackInfo();
    }

    public void pausePlayback() {
        videoPlayer.pause();
        // Saves the last position seen in onProgress, not a fresh query of the player.
        presenter.saveProgress(playPosition);
        bottomBarController.showPauseIcon();
        presenter.fetchPlayId();
    }

    /**
     * On a save, the key point preview flies toward the bottom bar's emphasis views; otherwise the
     * snapshot background is removed. Either way the center layout is told the result.
     */
    public void updateFlyAnimation(final boolean saved) {
        if (saved) {
            View previewLayout = centerBaseController.getCenterBaseLayout().getKeyPointPreviewLayout();
            ImageView previewView = centerBaseController.getCenterBaseLayout().getKeyPointPreviewView();
            ImageView emphasisView = bottomBarController.getBottomBar().getEmphasisView();
            TextView emphasisAddView = bottomBarController.getBottomBar().getEmphasisAddView();
            animationHelper.playFlyAnimation(previewLayout, previewView, emphasisView, emphasisAddView);
        } else {
            hideSnapshotBackground();
        }
        centerBaseController.markLayoutReady(saved);
    }

    public void playNext() {
        showTextPanel();
        presenter.nextLesson();
        fragmentSwitcher.removeAllFragments();
    }

    public void seekToMarker(final ProgressMarker marker) {
        // Resumes before seeking; the marker position is in seconds and is scaled to milliseconds
        // for the player.
        videoPlayer.resume();
        videoPlayer.seekTo(marker.getPosition() * 1000);
        handleMarkerClick(marker, marker.position);
    }

    public void resetControlPanels() {
        bottomBarController.showPanel(true);
        topBarController.showPanel(true);
        centerAboveController.hideLockLayout();
    }

    /**
     * The position goes unchanged to both saveProgress and seekTo, in the player's milliseconds as
     * replay's 0 and onSeekEnd's seekSeconds * 1000 show.
     */
    public void seekToPosition(long position) {
        endPanelController.hideEndTip();
        endPanelController.showPanel(true);
        presenter.saveProgress(position);
        videoPlayer.seekTo(position);
    }

    public void resetAndReload() {
        showTextPanel();
        endPanelController.hidePanel(false);
        presenter.reload();
    }

    public void deleteKeyPoints(List<KeyPoint> keyPoints) {
        presenter.deleteKeyPointsPublic(keyPoints);
    }

    public void updateRound(int action, Object data) {
        presenter.updateRound(action, data);
    }

    @Override
    public void hidePanel(boolean animate) {
    }

    @Override
    public void showPanel(boolean animate) {
    }

    @Override
    public void toBackground() {
        DemandStatistics.sendResignActiveStat(presenter.lessonId);
        // isPlaying is read before pausePlayback, which would otherwise make it false.
        wasPlaying = videoPlayer.isPlaying();
        pausePlayback();
        presenter.sendHeartbeatNow();
    }

    @Override
    public void backToForeground() {
        DemandStatistics.sendBecomeActiveStat(presenter.lessonId);
        // With no network, neither the resume nor the panels happen, but the heartbeat is still
        // restarted. The resume goes through message 16 with a 650 ms delay.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (wasPlaying) {
                Message message = Message.obtain();
                message.what = 16;
                handler.sendMessageDelayed(message, 650L);
            }
            showControls(true);
            showCenterBasePanel(true);
        }
        presenter.startHeartbeat();
    }
}
