/*
 * Plays an on-demand video full screen inside an embedded player fragment, with its own overlay of
 * top, middle and bottom controls, a definition panel and a speed selector. The launch extras, or
 * the saved state after recreation, set one of three source types. Type 0 fetches a URL set from
 * the server by storage id, type 1 receives a URL set directly, and type 2 receives a single URL
 * wrapped as the standard entry. loadVideo picks a definition index into that set and hands the
 * URL to the fragment, which then calls back through the IMediaController implementation and the
 * PlayerListener methods to drive the overlay. The shared flags paused, playCompleted and
 * netErrorShown decide what refreshControls and showControl display, and each path that restarts
 * playback clears them first.
 */
package com.syvatro.live.control.demand;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.welvitor.player.fragment.PlayerFragment;
import cn.welvitor.player.fragment.PlayerListener;

import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.domain.storage.video.VideoPlayUrl;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.util.BarUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.syvatro.xhwx.comm.util.StatusBarUtils;
import com.evdeto.wx.R;

import java.util.Locale;

import tv.danmaku.ijk.media.widget.IMediaController;
import tv.danmaku.ijk.media.widget.IMediaPlayerControl;

/**
 * The activity registers itself as the fragment's PlayerListener in initPlayer, so completion,
 * error and resume events arrive in the overrides near the end of the class.
 */
public class NormalVideoActivity extends BaseActivity implements PlayerListener {
    private ViewGroup rootLayout;
    private View middleLayout;
    private ImageView toggleImage;
    private View topLayout;
    private ImageView topBackImage;
    private View topTitleLayout;
    private TextView titleText;
    private TextView definitionText;
    private TextView speedText;
    private View bottomLayout;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private View seekBarContainer;
    private ProgressBar loadingView;
    private Animation loadingAnimation;
    private View tipsLayout;
    private ImageView tipsImage;
    private TextView tipsText;
    private View gestureTipsLayout;
    private ImageView gestureTipsImage;
    private TextView gestureTipsText;
    private TextView gestureTipsNumText;
    private View seekTipsLayout;
    private ImageView seekTipsImage;
    private TextView seekTipsCurrentText;
    private TextView seekTipsDurationText;

    private PlayerFragment playerFragment;
    private SpeedSelectView speedSelectView;

    /**
     * Selects the source: 0, 1 or 2. Any other value makes loadVideo start nothing and leaves the
     * title empty.
     */
    private int videoType;
    //教师视频
    private String storageId;
    //十题
    private VideoPlayUrl videoUrls;
    private String videoName;

    /**
     * Tracks the state shown by the play/pause button. updatePausePlay and togglePlayPause set it,
     * and every path that starts playback clears it.
     */
    private boolean paused;
    /**
     * While this or netErrorShown is true, refreshControls hides the play/pause button and
     * showControl keeps the middle layout gone.
     */
    private boolean playCompleted;
    private boolean netErrorShown;

    // 0 = super, 1 = high, 2 = standard, -1 = none
    private int definitionIndex = -1;
    /**
     * The pending type 0 URL request. loadVideo unsubscribes it before issuing a new one, so only
     * the latest response writes videoUrls.
     */
    private BaseSubscriber<VideoPlayUrl> definitionRequest;
    /**
     * Non-null from showDefinitionPanel until its hide animation ends. definitionPanelShown turns
     * false as soon as hiding starts, but canShowControl and onBackPressed test this view, so
     * controls stay blocked during the slide-out.
     */
    private View definitionPanel;
    private boolean definitionPanelShown;

    /**
     * Set by applyScreenInsets. When both are zero, hideControl and showControl leave the system
     * UI visibility flags alone and only toggle FLAG_LAYOUT_NO_LIMITS.
     */
    private int navBarWidth = 0;
    private int navBarHeight = 0;
    /**
     * The delayed job that clears FLAG_LAYOUT_NO_LIMITS after controls hide. showControl and
     * releaseResources cancel it, and a stale run notices it was replaced and does nothing.
     */
    private Runnable hideControlsTask;

    /**
     * This listener is not debounced, unlike the others, so every tap on the play/pause button
     * toggles playback.
     */
    private View.OnClickListener toggleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == toggleImage) {
                togglePlayPause();
            }
        }
    };

    /**
     * Routes the debounced clicks of the top bar and the tips overlay to their handlers.
     */
    private DebouncedClickListener controlClickListener = new DebouncedClickListener() {

        @Override
        public void onDebouncedClick(View v) {
            if (v == definitionText) {
                onDefinitionClick();
            } else if (v == speedText) {
                onSpeedClick();
            } else if (v == tipsLayout) {
                // The same tips overlay serves both completion and error. The shown text tells
                // them apart, so showPlayCompleted and showNetError must keep setting these exact
                // strings.
                if (tipsText.getText().equals(getString(R.string.demand_play_again))) {
                    replayVideo();
                } else {
                    onRetryClick();
                }
            } else if (v == topBackImage) {
                closeActivity();
            }
        }
    };

    /**
     * Maps a tapped panel row to a definition index: super 0, high 1, standard 2. Any other id
     * gives -1.
     */
    private DebouncedClickListener definitionClickListener = new DebouncedClickListener() {

        @Override
        public void onDebouncedClick(View v) {
            int selectedDefinition;
            switch (v.getId()) {
                case R.id.definition_super_layout:
                    selectedDefinition = 0;
                    break;
                case R.id.definition_high_layout:
                    selectedDefinition = 1;
                    break;
                case R.id.definition_standard_layout:
                    selectedDefinition = 2;
                    break;
                default:
                    selectedDefinition = -1;
                    break;
            }
            // The panel closes even when the row picked is the current definition, and in that
            // case nothing else changes.
            hideDefinitionPanel();
            if (selectedDefinition == definitionIndex) {
                return;
            }
            // Stores the current position in the fragment before the URL changes.
            playerFragment.savePositionWithRewind();
            definitionIndex = selectedDefinition;
            // The stored choice becomes the preferred definition that selectAvailableDefinition
            // tries on later loads.
            AppPrefs.setReplayDefinition(NormalVideoActivity.this, definitionIndex);
            playCompleted = false;
            netErrorShown = false;
            refreshControls();
            playerFragment.getMediaController().showLoading();
            // Passes false for replay, whereas loadVideo forwards its own replay argument.
            playerFragment.playVideo(storageId, videoUrls.getUrl(definitionIndex), false, false);
        }
    };

    /**
     * Callbacks from the fragment's media controller. They translate player events into overlay
     * visibility, text, icons and window flags.
     */
    private IMediaController mediaController = new IMediaController() {
        @Override
        public boolean canHandleTouch() {
            // Touch gestures on the video are ignored while the speed selector is open.
            return !speedSelectView.isShowing();
        }

        @Override
        public boolean canShowControl() {
            // Any existing definition panel, including one still sliding out, blocks the controls
            // from showing.
            if (definitionPanel != null) {
                return false;
            }
            return !speedSelectView.isShowing();
        }

        @Override
        public void hideControl() {
            // With no navigation bar inset, FLAG_LAYOUT_NO_LIMITS is cleared 400 ms later through
            // hideControlsTask. Otherwise the flag stays set and immersive flags hide the
            // navigation and status bars.
            if (navBarWidth <= 0 && navBarHeight <= 0) {
                hideControlsTask = new Runnable() {
                    @Override
                    public void run() {
                        // A showControl or a newer hideControl in the meantime replaced or cleared
                        // the field, so this older job must not clear the flag.
                        if (hideControlsTask != this) {
                            return;
                        }
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        hideControlsTask = null;
                    }
                };
                bottomLayout.postDelayed(hideControlsTask, 400);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
            ViewAnimUtil.fadeOutWithAnim(NormalVideoActivity.this, topLayout, R.anim.player_control_out);
            ViewAnimUtil.fadeOutWithAnim(NormalVideoActivity.this, bottomLayout, R.anim.player_control_out);
            ViewAnimUtil.fadeOutWithAnim(NormalVideoActivity.this, middleLayout, R.anim.player_control_out);
        }

        @Override
        public void hideLoading() {
            hideLoadingView();
        }

        @Override
        public void onEnterFullScreen() {

        }

        @Override
        public void onEnterPortraitFullScreen() {

        }

        @Override
        public void onExitFullScreen() {

        }

        @Override
        public void onExitPortraitFullScreen() {

        }

        @Override
        public boolean onInterceptHide() {
            return false;
        }

        // Converts milliseconds to whole seconds for display. For example, 125000 ms becomes 125 s
        // and then "02:05".
        @Override
        public void onProgressTouchChanged(long newPosition, long duration) {
            currentTimeText.setText(formatTime((int) (newPosition / 1000)));
            totalTimeText.setText(formatTime((int) (duration / 1000)));
        }

        @Override
        public void onScreenLockChange(boolean locked, boolean portrait) {

        }

        @Override
        public void onSeekBarStartTrackingTouch(final SeekBar seekBar) {
            // Swaps in the big thumb while the user drags, and onSeekBarStopTrackingTouch restores
            // the small one.
            seekBar.setThumb(getResources().getDrawable(R.drawable.demand_seekbar_thumb_b));
        }

        @Override
        public void onSeekBarStopTrackingTouch(final SeekBar seekBar) {
            seekBar.setThumb(getResources().getDrawable(R.drawable.demand_seekbar_thumb_s));
            // Ending a drag on a paused video starts playback, because resumeIfPlaying acts only
            // when paused is set.
            resumeIfPlaying();
        }

        @Override
        public void onSeekTouchUp() {
            resumeIfPlaying();
        }

        @Override
        public boolean onSingleTapConfirmed() {
            return false;
        }

        @Override
        public void onVideoSizeChange(int width, int height) {

        }

        @Override
        public void showControl(int count) {
            // Cancels a pending flag-clearing job, so FLAG_LAYOUT_NO_LIMITS stays set while
            // controls are visible.
            if (hideControlsTask != null) {
                bottomLayout.removeCallbacks(hideControlsTask);
                hideControlsTask = null;
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Only with a navigation bar inset were immersive flags set by hideControl, so only
            // then are they reset to visible.
            if (navBarWidth > 0 || navBarHeight > 0) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
            ViewAnimUtil.fadeInWithAnim(NormalVideoActivity.this, topLayout, R.anim.player_control_in);
            ViewAnimUtil.fadeInWithAnim(NormalVideoActivity.this, bottomLayout, R.anim.player_control_in);
            // When the error or completion overlay is up, or no URL set exists yet, the middle
            // layout stays hidden and the status bar transparent. Otherwise the status bar takes
            // the control background color.
            if (netErrorShown || playCompleted) {
                middleLayout.setVisibility(View.GONE);
                StatusBarUtils.setStatusBarColor(NormalVideoActivity.this, Color.TRANSPARENT);
            } else if (videoUrls == null) {
                middleLayout.setVisibility(View.GONE);
                StatusBarUtils.setStatusBarColor(NormalVideoActivity.this, Color.TRANSPARENT);
            } else {
                ViewAnimUtil.fadeInWithAnim(NormalVideoActivity.this, middleLayout, R.anim.player_control_in);
                StatusBarUtils.setStatusBarColor(NormalVideoActivity.this, getResources().getColor(R.color.demand_control_bg));
            }
            StatusBarUtils.setNavigationBarColor(NormalVideoActivity.this, getResources().getColor(android.R.color.black));
        }

        @Override
        public void showErrorView() {
            showNetError();
        }

        @Override
        public void showLoading() {
            // Removes the background that showNetError or showPlayCompleted set, then restarts the
            // spinner animation and hides the tips overlay.
            hideControlBackground();
            loadingView.setVisibility(View.VISIBLE);
            loadingView.clearAnimation();
            loadingView.startAnimation(loadingAnimation);
            tipsLayout.setVisibility(View.GONE);
        }

        @Override
        public void showTipsBrightness(int percent) {
            gestureTipsLayout.setVisibility(View.VISIBLE);
            gestureTipsImage.setImageResource(R.drawable.player_tips_brightness);
            gestureTipsText.setText(R.string.brightness);
            gestureTipsNumText.setText(Integer.toString(percent));
        }

        @Override
        public void showTipsSeekbar(int newPosition, int totalDuration, boolean right) {
            seekTipsLayout.setVisibility(View.VISIBLE);
            if (right) {
                seekTipsImage.setImageResource(R.drawable.player_tips_seekbar_forward);
            } else {
                seekTipsImage.setImageResource(R.drawable.player_tips_seekbar_backward);
            }
            // Positions arrive in milliseconds. For example, 61000 and 300000 show as "01:01" and
            // "/05:00".
            seekTipsCurrentText.setText(formatTime(newPosition / 1000));
            seekTipsDurationText.setText("/" + formatTime(totalDuration / 1000));
        }

        @Override
        public void showTipsVolume(int percent) {
            gestureTipsLayout.setVisibility(View.VISIBLE);
            // At zero percent the muted icon is shown.
            if (percent > 0) {
                gestureTipsImage.setImageResource(R.drawable.player_tips_volume);
            } else {
                gestureTipsImage.setImageResource(R.drawable.player_tips_volume_0);
            }
            gestureTipsText.setText(R.string.volume);
            gestureTipsNumText.setText(Integer.toString(percent));
        }

        @Override
        public void updatePausePlay(boolean isPlaying) {
            // Keeps paused in step with the player's actual state, so the next toggle or
            // resumeIfPlaying acts correctly.
            if (isPlaying) {
                paused = false;
                toggleImage.setImageResource(R.drawable.selector_demand_stop);
            } else {
                paused = true;
                toggleImage.setImageResource(R.drawable.selector_demand_open);
            }
        }

        @Override
        public void updateProgress(int currentPosition, int duration) {
            // After completion, the time and the seek bar stay pinned at the full duration
            // whatever position is reported.
            if (playCompleted) {
                currentTimeText.setText(formatTime(duration / 1000));
                seekBar.setProgress(seekBar.getMax());
            } else {
                currentTimeText.setText(formatTime(currentPosition / 1000));
            }
            totalTimeText.setText(formatTime(duration / 1000));
            // A non-positive duration disables seeking on both the bar and its touch container.
            if (duration > 0) {
                seekBar.setEnabled(true);
                seekBarContainer.setEnabled(true);
                // Saves the position when the whole-second count is 1 mod 4. For example, 5400 ms
                // gives 5 and 5 % 4 == 1, so it saves at 1 s, 5 s, 9 s and so on. Several ticks
                // within the same second each save.
                if (currentPosition / 1000 % 4 == 1 && playerFragment != null) {
                    playerFragment.savePositionWithRewind();
                }
            } else {
                seekBar.setEnabled(false);
                seekBarContainer.setEnabled(false);
            }
        }
    };

    /**
     * Picks the definition in this order: keep the current one if its URL exists, else the stored
     * preference if its URL exists, else the first available of standard, high and super, else -1.
     * For example, current 0 without a super URL and preference 1 with a high URL gives 1.
     */
    private void selectAvailableDefinition() {
        if (videoUrls == null) {
            return;
        }
        if (definitionIndex == 2 && videoUrls.hasStandardUrl()
                || definitionIndex == 1 && videoUrls.hasHighUrl()
                || definitionIndex == 0 && videoUrls.hasSuperUrl()) {
            return;
        }
        int def = AppPrefs.getReplayDefinition(this);
        if (def == 2 && videoUrls.hasStandardUrl()
                || def == 1 && videoUrls.hasHighUrl()
                || def == 0 && videoUrls.hasSuperUrl()) {
            definitionIndex = def;
            return;
        }
        if (videoUrls.hasStandardUrl()) {
            definitionIndex = 2;
        } else if (videoUrls.hasHighUrl()) {
            definitionIndex = 1;
        } else if (videoUrls.hasSuperUrl()) {
            definitionIndex = 0;
        } else {
            definitionIndex = -1;
        }
    }

    /**
     * Saved state wins over the intent, and both use the keys that onSaveInstanceState writes. The
     * intent's type defaults to 0. Type 1 uses the video name as storageId, or "0" when the name
     * is empty.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            videoType = savedInstanceState.getInt("type");
            if (videoType == 0) {
                storageId = savedInstanceState.getString("teacher_storage_id");
            } else if (1 == videoType) {
                videoName = savedInstanceState.getString("ten_video_name");
                videoUrls = savedInstanceState.getParcelable("ten_video_urls");
                if (!TextUtils.isEmpty(videoName)) {
                    storageId = videoName;
                } else {
                    storageId = "0";
                }
            } else if (2 == videoType) {
                videoName = savedInstanceState.getString("ten_video_name");
                videoUrls = savedInstanceState.getParcelable("ten_video_urls");
                storageId = savedInstanceState.getString("teacher_storage_id");
            }
        } else {
            videoType = getIntent().getIntExtra("type", 0);
            if (videoType == 0) {
                storageId = getIntent().getStringExtra("teacher_storage_id");
            } else if (1 == videoType) {
                videoName = getIntent().getStringExtra("ten_video_name");
                videoUrls = getIntent().getParcelableExtra("ten_video_urls");
                if (!TextUtils.isEmpty(videoName)) {
                    storageId = videoName;
                } else {
                    storageId = "0";
                }
            } else if (2 == videoType) {
                videoName = getIntent().getStringExtra("ten_video_name");
                videoUrls = getIntent().getParcelableExtra("ten_video_urls");
                storageId = getIntent().getStringExtra("teacher_storage_id");
            }
        }
    }

    /**
     * Returns null for -1 or any other index, and refreshControls then hides the definition label.
     */
    private String getDefinitionName(int definition) {
        if (definition == 2) {
            return getString(R.string.definition_c_standard);
        }
        if (definition == 1) {
            return getString(R.string.definition_b_high);
        }
        if (definition == 0) {
            return getString(R.string.definition_a_ultra_high);
        }
        return null;
    }

    /**
     * Splits seconds into minutes and seconds without an hour field. For example, 3725 gives 62
     * minutes and 5 seconds, shown as "62:05".
     */
    private String formatTime(int second) {
        int sec = second % 60;
        int min = second / 60;
        return String.format(Locale.US, "%02d:%02d", min, sec);
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Hides the controls before the panel appears, and canShowControl then keeps them hidden while
     * the panel exists.
     */
    private void onDefinitionClick() {
        playerFragment.getMediaController().hide();
        showDefinitionPanel();
    }

    /**
     * Passes replay as true only when no URL set has arrived yet, as after a failed type 0 fetch.
     */
    private void onRetryClick() {
        loadVideo(videoUrls == null);
    }

    private void replayVideo() {
        loadVideo(true);
    }

    private void onSpeedClick() {
        playerFragment.getMediaController().hide();
        speedSelectView.show();
    }

    /**
     * Flips paused and the icon before calling the player. Pausing also drops the spinner. Either
     * way the controls are shown and then scheduled to hide.
     */
    private void togglePlayPause() {
        IMediaPlayerControl mediaPlayer = playerFragment.getVideoView();
        if (mediaPlayer == null) {
            return;
        }
        if (paused) {
            paused = false;
            toggleImage.setImageResource(R.drawable.selector_demand_stop);
            mediaPlayer.start();
        } else {
            paused = true;
            toggleImage.setImageResource(R.drawable.selector_demand_open);
            hideLoadingView();
            mediaPlayer.pause();
        }
        playerFragment.getMediaController().justShowControlAndHideDelay();
    }

    /**
     * Clears the shown flag first, so repeated calls return early. The panel slides right by dp_68
     * over 250 ms and is removed and nulled only in onAnimationEnd. The earlier cancel stops an
     * unfinished slide-in.
     */
    private void hideDefinitionPanel() {
        if (!definitionPanelShown) {
            return;
        }
        definitionPanelShown = false;
        if (definitionPanel != null) {
            definitionPanel.animate().cancel();
            definitionPanel.animate()
                    .setDuration(250)
                    .setInterpolator(new LinearInterpolator())
                    .translationX(getResources().getDimensionPixelSize(R.dimen.dp_68))
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            definitionPanel.setVisibility(View.GONE);
                            rootLayout.removeView(definitionPanel);
                            definitionPanel = null;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .start();
        }
    }

    /**
     * Clears the rotation animation before hiding, so the view is not left animating while gone.
     */
    private void hideLoadingView() {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * When the device is taller than wide, the navigation bar counts as a bottom inset of its
     * height. Otherwise, when the screen measures taller than wide, it counts as a side inset of
     * its width. In all other cases there is no inset. Margins and paddings of the three layouts
     * are then set so controls avoid the status bar and that inset.
     */
    private void applyScreenInsets() {
        int deviceWidth = DisplayUtils.getDeviceWidth(this);
        int screenWidth = DisplayUtils.getScreenWidth(this);
        int deviceHeight = DisplayUtils.getDeviceHeight(this);
        int screenHeight = DisplayUtils.getScreenHeight(this);

        if (deviceWidth < deviceHeight) {
            navBarHeight = BarUtils.getNavigationBarHeight(this);
            navBarWidth = 0;
        } else if (screenWidth < screenHeight) {
            navBarWidth = BarUtils.getNavigationBarWidth(this);
            navBarHeight = 0;
        } else {
            navBarWidth = 0;
            navBarHeight = 0;
        }

        if (deviceWidth < deviceHeight) {
            int statusBar = BarUtils.getStatusBarHeight(this);
            FrameLayout.LayoutParams topLp = (FrameLayout.LayoutParams) topLayout.getLayoutParams();
            topLayout.setPadding(topLayout.getPaddingLeft(), topLayout.getPaddingTop(), 0, topLayout.getPaddingBottom());
            FrameLayout.LayoutParams bottomLp = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
            bottomLp.setMargins(0, 0, 0, navBarHeight);
            FrameLayout.LayoutParams middleLp = (FrameLayout.LayoutParams) middleLayout.getLayoutParams();
            middleLp.setMargins(0, statusBar, 0, navBarHeight);
            // The middle layout keeps a dp_44 right padding, and in the other branch the side
            // navigation bar width is added to it.
            middleLayout.setPadding(middleLayout.getPaddingLeft(), middleLayout.getPaddingTop(), getResources().getDimensionPixelSize(R.dimen.dp_44), middleLayout.getPaddingBottom());
        } else {
            int statusBar = BarUtils.getStatusBarHeight(this);
            FrameLayout.LayoutParams topLp = (FrameLayout.LayoutParams) topLayout.getLayoutParams();
            topLayout.setPadding(topLayout.getPaddingLeft(), topLayout.getPaddingTop(), navBarWidth, topLayout.getPaddingBottom());
            FrameLayout.LayoutParams bottomLp = (FrameLayout.LayoutParams) bottomLayout.getLayoutParams();
            bottomLp.setMargins(0, 0, navBarWidth, 0);
            FrameLayout.LayoutParams middleLp = (FrameLayout.LayoutParams) middleLayout.getLayoutParams();
            middleLp.setMargins(0, statusBar, 0, 0);
            middleLayout.setPadding(middleLayout.getPaddingLeft(), middleLayout.getPaddingTop(), getResources().getDimensionPixelSize(R.dimen.dp_44) + navBarWidth, middleLayout.getPaddingBottom());
        }
    }

    /**
     * Looks up every overlay view and attaches listeners. It must run before initPlayer and
     * applyScreenInsets, which use these fields.
     */
    private void bindViews() {
        rootLayout = findViewById(R.id.root_layout);
        middleLayout = findViewById(R.id.demand_middle_layout);
        toggleImage = findViewById(R.id.demand_toggle_imageview);
        topLayout = findViewById(R.id.demand_top_layout);
        topBackImage = findViewById(R.id.demand_top_back_image);
        topTitleLayout = findViewById(R.id.demand_top_title_layout);
        titleText = findViewById(R.id.demand_top_title_textview);
        definitionText = findViewById(R.id.demand_top_definition_textview);
        speedText = findViewById(R.id.demand_top_speed_textview);
        bottomLayout = findViewById(R.id.demand_bottom_layout);
        currentTimeText = findViewById(R.id.demand_current_time_textview);
        totalTimeText = findViewById(R.id.demand_total_time_textview);
        seekBar = findViewById(R.id.demand_seekbar);
        seekBarContainer = findViewById(R.id.demand_seekbar_parent);
        loadingView = findViewById(R.id.demand_progress_loading);
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.player_progress_anim);
        tipsLayout = findViewById(R.id.demand_tips_layout);
        tipsImage = findViewById(R.id.demand_tips_imageview);
        tipsText = findViewById(R.id.demand_tips_text);
        gestureTipsLayout = findViewById(R.id.demand_gesture_tips_layout);
        gestureTipsImage = findViewById(R.id.demand_gesture_tips_image);
        gestureTipsText = findViewById(R.id.demand_gesture_tips_text);
        gestureTipsNumText = findViewById(R.id.demand_gesture_tips_num_text);
        seekTipsLayout = findViewById(R.id.demand_seekbar_tips_layout);
        seekTipsImage = findViewById(R.id.demand_seekbar_tips_image);
        seekTipsCurrentText = findViewById(R.id.demand_seekbar_tips_current_text);
        seekTipsDurationText = findViewById(R.id.demand_seekbar_tips_duration_text);
        speedSelectView = findViewById(R.id.speedSelectView);
        speedSelectView.setVisibility(View.GONE);
        // Speed picks go through applyPlaybackSpeed, which updates both the label and the player.
        speedSelectView.setSpeedListener(this::onSpeedSelected);

        toggleImage.setOnClickListener(toggleClickListener);
        topBackImage.setOnClickListener(controlClickListener);
        definitionText.setOnClickListener(controlClickListener);
        speedText.setOnClickListener(controlClickListener);
        tipsLayout.setOnClickListener(controlClickListener);
        // Touches anywhere on the container are fed to the seek bar, so the larger area drives
        // seeking.
        seekBarContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return seekBar.onTouchEvent(motionEvent);
            }
        });
    }

    /**
     * Finds the player fragment in the layout and hands it the gesture and seek tip views plus the
     * controller callbacks. Instant seeking is turned off. The thumb is set twice and ends on the
     * small one, the same as after a drag.
     */
    private void initPlayer() {
        playerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.demand_player_fragment);
        playerFragment.setAutoRotateEnabled(false);
        playerFragment.getVideoView().setOnKeyListener(null);
        playerFragment.getMediaController().setGestureTipView(gestureTipsLayout);
        playerFragment.getMediaController().setSeekbarTipView(seekTipsLayout);
        playerFragment.setPlayerListener(this);
        playerFragment.getMediaController().setIMediaController(mediaController);
        playerFragment.getMediaController().setInstantSeeking(false);
        Drawable drawable = getResources().getDrawable(R.drawable.demand_seekbar_thumb_b);
        seekBar.setThumb(drawable);
        drawable = getResources().getDrawable(R.drawable.demand_seekbar_thumb_s);
        seekBar.setThumb(drawable);

        playerFragment.getMediaController().setStatusBarHeight(BarUtils.getStatusBarHeight(this));
    }

    private void onSpeedSelected(float value) {
        applyPlaybackSpeed(value);
    }

    /**
     * Resets the flags and the play icon, shows loading and hides the controls, then starts the
     * source for videoType. Type 0 plays only after the server returns URLs, type 1 plays at once
     * after choosing a definition, and type 2 always plays index 2.
     */
    private void loadVideo(final boolean replay) {
        paused = false;
        toggleImage.setImageResource(R.drawable.selector_demand_stop);
        netErrorShown = false;
        playCompleted = false;
        playerFragment.getMediaController().setIsLocal(false);
        playerFragment.getMediaController().showLoading();
        refreshControls();
        playerFragment.getMediaController().hide();
        if (videoType == 0) {
            HttpManager.unsubscribe(definitionRequest);
            // The subscription is kept in definitionRequest and also registered through
            // addRetrofitSubscriber.
            addRetrofitSubscriber(definitionRequest = HttpManager.subscribeWith(HttpManager.getInstance().getApiProvider().getCommonApi().getVideoPlayUrl(storageId), new BaseSubscriber<VideoPlayUrl>() {

                @Override
                public void onSuccess(VideoPlayUrl data) {
                    // The fetched set replaces videoUrls before a definition is chosen, so
                    // selectAvailableDefinition checks the new URLs.
                    videoUrls = data;
                    selectAvailableDefinition();
                    paused = false;
                    refreshControls();
                    playerFragment.playVideo(storageId, videoUrls.getUrl(definitionIndex), false, replay);
                }

                @Override
                public void onFailed(int code, String msg, boolean isNetError) {
                    // Any failure, network or server, shows the retry overlay, and its tap calls
                    // loadVideo again through onRetryClick.
                    showNetError();
                }
            }));
        } else if (1 == videoType) {
            selectAvailableDefinition();
            paused = false;
            refreshControls();
            playerFragment.playVideo(storageId, videoUrls.getUrl(definitionIndex), false, replay);
        } else if (2 == videoType) {
            paused = false;
            refreshControls();
            // Type 2 carries only a standard URL, so the index is set to 2 without consulting the
            // stored preference.
            definitionIndex = 2;
            playerFragment.playVideo(storageId, videoUrls.getUrl(2), false, replay);
        }
    }

    /**
     * Starts the player only when paused is set, clearing the completion and error flags so the
     * overlay returns to normal. If playback is already running it does nothing.
     */
    private void resumeIfPlaying() {
        if (playerFragment == null) {
            return;
        }
        IMediaPlayerControl mediaPlayer = playerFragment.getVideoView();
        if (mediaPlayer == null) {
            return;
        }
        if (paused) {
            paused = false;
            toggleImage.setImageResource(R.drawable.selector_demand_stop);
            playCompleted = false;
            netErrorShown = false;
            refreshControls();
            mediaPlayer.start();
        }
    }

    /**
     * Paints the control root with the background color behind the error and completion overlays,
     * and hideControlBackground makes it transparent again.
     */
    private void showControlBackground() {
        playerFragment.getMediaController().getControlRootView().setBackgroundColor(getResources().getColor(R.color.live_bg_color));
    }

    private void hideControlBackground() {
        playerFragment.getMediaController().getControlRootView().setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Builds the panel only when none exists. The current index is drawn in green with its
     * underline, and -1 falls through to the super row. Each row is enabled only when its URL
     * exists. The panel starts offset by dp_68 and slides in over 250 ms.
     */
    private void showDefinitionPanel() {
        if (definitionPanelShown || definitionPanel != null) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_live_definition, rootLayout, false);
        View standardLayout = view.findViewById(R.id.left_touch_view);
        View standardDefinitionLayout = view.findViewById(R.id.definition_standard_layout);
        View highDefinitionLayout = view.findViewById(R.id.definition_high_layout);
        View superDefinitionLayout = view.findViewById(R.id.definition_super_layout);
        TextView standardDefinitionTextView = view.findViewById(R.id.definition_standard_textview);
        TextView highDefinitionTextView = view.findViewById(R.id.definition_high_textview);
        TextView superDefinitionTextView = view.findViewById(R.id.definition_super_textview);
        View standardLineView = view.findViewById(R.id.definition_standard_line);
        View highLineView = view.findViewById(R.id.definition_high_line);
        View superLineView = view.findViewById(R.id.definition_super_line);

        if (definitionIndex == 2) {
            standardDefinitionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_15));
            highDefinitionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_15));
            superDefinitionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_15));
            standardDefinitionTextView.setTextColor(getResources().getColor(R.color.theme_green));
            highDefinitionTextView.setTextColor(getResources().getColorStateList(R.color.selector_player_white));
            superDefinitionTextView.setTextColor(getResources().getColorStateList(R.color.selector_player_white));
            standardLineView.setVisibility(View.VISIBLE);
            highLineView.setVisibility(View.GONE);
            superLineView.setVisibility(View.GONE);
        } else if (definitionIndex == 1) {
            standardDefinitionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_15));
            highDefinitionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_15));
            superDefinitionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_15));
            highDefinitionTextView.setTextColor(getResources().getColor(R.color.theme_green));
            standardDefinitionTextView.setTextColor(getResources().getColorStateList(R.color.selector_player_white));
            superDefinitionTextView.setTextColor(getResources().getColorStateList(R.color.selector_player_white));
            standardLineView.setVisibility(View.GONE);
            highLineView.setVisibility(View.VISIBLE);
            superLineView.setVisibility(View.GONE);
        } else {
            standardDefinitionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_15));
            highDefinitionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_15));
            superDefinitionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp_15));
            superDefinitionTextView.setTextColor(getResources().getColor(R.color.theme_green));
            highDefinitionTextView.setTextColor(getResources().getColorStateList(R.color.selector_player_white));
            standardDefinitionTextView.setTextColor(getResources().getColorStateList(R.color.selector_player_white));
            standardLineView.setVisibility(View.GONE);
            highLineView.setVisibility(View.GONE);
            superLineView.setVisibility(View.VISIBLE);
        }

        standardDefinitionLayout.setOnClickListener(definitionClickListener);
        highDefinitionLayout.setOnClickListener(definitionClickListener);
        superDefinitionLayout.setOnClickListener(definitionClickListener);
        standardDefinitionLayout.setEnabled(videoUrls.hasStandardUrl());
        highDefinitionLayout.setEnabled(videoUrls.hasHighUrl());
        superDefinitionLayout.setEnabled(videoUrls.hasSuperUrl());
        standardDefinitionTextView.setEnabled(standardDefinitionLayout.isEnabled());
        highDefinitionTextView.setEnabled(highDefinitionLayout.isEnabled());
        superDefinitionTextView.setEnabled(superDefinitionLayout.isEnabled());
        // The area beside the panel consumes every touch and closes the panel on the first press,
        // so taps there do not reach the player.
        standardLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideDefinitionPanel();
                }
                return true;
            }
        });
        definitionPanel = view;
        definitionPanelShown = true;
        rootLayout.addView(view);
        definitionPanel.setTranslationX(getResources().getDimensionPixelSize(R.dimen.dp_68));
        definitionPanel.animate()
                .setDuration(250)
                .setInterpolator(new LinearInterpolator())
                .translationX(0)
                .setListener(null)
                .start();

        // For type 2 the super underline is hidden, even when the branch above made it visible.
        if (2 == videoType) {
            superLineView.setVisibility(View.GONE);
        }
    }

    /**
     * Marks playback as finished and shows the play-again overlay. Its tap reaches replayVideo
     * because the text matches demand_play_again.
     */
    private void showPlayCompleted() {
        playCompleted = true;
        showControlBackground();
        hideLoadingView();
        tipsLayout.setVisibility(View.VISIBLE);
        tipsLayout.setEnabled(true);
        tipsImage.setVisibility(View.VISIBLE);
        tipsImage.setImageResource(R.drawable.player_again);
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(R.string.demand_play_again);
        refreshControls();
    }

    /**
     * Rebuilds the top bar title and definition label, the toggle's visibility and icon, and the
     * speed label from the current fields. It can be called any number of times.
     */
    private void refreshControls() {
        if (videoUrls != null) {
            topTitleLayout.setVisibility(View.VISIBLE);
            String str = getDefinitionName(definitionIndex);
            if (TextUtils.isEmpty(str)) {
                definitionText.setVisibility(View.GONE);
            } else {
                definitionText.setVisibility(View.VISIBLE);
                definitionText.setText(str);
                definitionText.setEnabled(true);
            }
        } else {
            topTitleLayout.setVisibility(View.VISIBLE);
            definitionText.setVisibility(View.GONE);
        }
        if (videoType == 0) {
            // Type 0 shows a fixed title, while types 1 and 2 show the video name passed in.
            titleText.setText("\u6559\u5b66\u6f14\u793a\u89c6\u9891");
        } else if (1 == videoType) {
            titleText.setText(videoName);
        } else if (2 == videoType) {
            titleText.setText(videoName);
        } else {
            titleText.setText(null);
        }
        if (netErrorShown || playCompleted) {
            toggleImage.setVisibility(View.INVISIBLE);
        } else if (videoUrls == null) {
            toggleImage.setVisibility(View.INVISIBLE);
        } else {
            toggleImage.setVisibility(View.VISIBLE);
            toggleImage.setImageResource(paused ? R.drawable.selector_demand_open : R.drawable.selector_demand_stop);
        }
        speedText.setText(speedSelectView.getSpeedLabel());
    }

    /**
     * Shows the retry overlay. A tap on it calls onRetryClick, because its text differs from the
     * play-again string.
     */
    private void showNetError() {
        netErrorShown = true;
        showControlBackground();
        hideLoadingView();
        tipsLayout.setVisibility(View.VISIBLE);
        tipsLayout.setEnabled(true);
        tipsImage.setVisibility(View.VISIBLE);
        tipsImage.setImageResource(R.drawable.player_refresh);
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(R.string.play_err_and_retry);
        refreshControls();
    }

    /**
     * Launches type 0. Only the storage id is passed, and the URLs are fetched in loadVideo.
     */
    public static void startTeacherVideo(final Context context, final String storageId) {
        Intent intent = new Intent(context, NormalVideoActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("teacher_storage_id", storageId);
        context.startActivity(intent);
    }

    /**
     * Launches type 1 with a prepared URL set, which is passed as a parcelable and saved again on
     * recreation.
     */
    public static void startTimuVideo(final Context context, String videoName, VideoPlayUrl videoUrls) {
        Intent intent = new Intent(context, NormalVideoActivity.class);
        intent.putExtra("type", 1);//十题
        intent.putExtra("ten_video_name", videoName);
        intent.putExtra("ten_video_urls", videoUrls);
        context.startActivity(intent);
    }

    /**
     * Type 2 launch. The single URL is wrapped as the standard entry of a VideoPlayUrl, which
     * loadVideo plays as index 2.
     */
    public static void startZhiBoKczlVideo(final Context context, String videoName, String videoUrl, String storageId) {
        Intent intent = new Intent(context, NormalVideoActivity.class);
        intent.putExtra("type", 2);//课程资料
        intent.putExtra("ten_video_name", videoName);
        intent.putExtra("url", videoUrl);
        VideoPlayUrl videoPlayUrl = new VideoPlayUrl();
        videoPlayUrl.setVideoSD(videoUrl);
        intent.putExtra("ten_video_urls", videoPlayUrl);
        intent.putExtra("teacher_storage_id", storageId);
        context.startActivity(intent);
    }

    /**
     * Updates the speed label and, once the fragment exists, the player's rate. onCreate calls it
     * after loadVideo to apply the selector's initial speed.
     */
    private void applyPlaybackSpeed(float speed) {
        if (speedText != null) {
            speedText.setText(speedSelectView.getSpeedLabel());
        }
        if (playerFragment != null) {
            playerFragment.getVideoView().setPlaybackSpeed(speed);
        }
    }

    /**
     * Pads the root layout by the display cutout insets and passes the same values to the video
     * view.
     */
    @Override
    protected void logCutoutInsets(int left, int top, int right, int bottom) {
        super.logCutoutInsets(left, top, right, bottom);
        findViewById(R.id.root_temp_layout).setPadding(left, top, right, bottom);
        if ((playerFragment != null) && (playerFragment.getVideoView() != null)) {
            playerFragment.getVideoView().setCutOut(left, top, right, bottom);
        }
    }

    /**
     * Back closes the definition panel first, then the speed selector, and only then the activity.
     */
    @Override
    public void onBackPressed() {
        if (definitionPanel != null) {
            hideDefinitionPanel();
        } else if (speedSelectView.isShowing()) {
            speedSelectView.hide(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The player reports the end of the video here.
     */
    @Override
    public void onComplete() {
        showPlayCompleted();
    }

    /**
     * The order matters: the arguments must be read before bindViews and initPlayer, and those
     * must run before applyScreenInsets and loadVideo, which use the views and the fragment.
     * Controls start hidden.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        readArguments(savedInstanceState);
        bindViews();
        initPlayer();
        applyScreenInsets();
        mediaController.hideControl();
        loadVideo(true);
        applyPlaybackSpeed(speedSelectView.getSpeed());
        setLayoutInCutout(true);
    }

    @Override
    public void onInfo(int what, long extra) {
    }

    @Override
    public void onLoadingBegin() {
    }

    @Override
    public void onLoadingEnd() {
    }

    /**
     * Every player error leads to the same retry overlay as a failed URL fetch.
     */
    @Override
    public void onPlayerError(int what, String msg, String hint) {
        showNetError();
    }

    @Override
    public void onRenderingStart() {
    }

    /**
     * Playback resumed from the fragment clears the completion and error states and shows loading
     * until the player's callbacks update the controls.
     */
    @Override
    public void onResumeDemand() {
        paused = false;
        playCompleted = false;
        netErrorShown = false;
        playerFragment.getMediaController().showLoading();
        refreshControls();
        toggleImage.setImageResource(R.drawable.selector_demand_stop);
    }

    @Override
    public void onSeiInfo(int msg_type, String msg) {
    }

    /**
     * Saves only the fields each type needs, under the same keys readArguments reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", videoType);
        if (videoType == 0) {
            outState.putString("teacher_storage_id", storageId);
        } else if (1 == videoType) {
            outState.putString("ten_video_name", videoName);
            outState.putParcelable("ten_video_urls", videoUrls);
        } else if (2 == videoType) {
            outState.putString("ten_video_name", videoName);
            outState.putParcelable("ten_video_urls", videoUrls);
            outState.putString("teacher_storage_id", storageId);
        }
    }

    @Override
    public void statusChanged(int statusCode) {
    }

    /**
     * Stops the spinner, cancels any pending flag-clearing job and releases the player. The null
     * checks allow this to run even if onCreate did not finish.
     */
    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (loadingView != null) {
            hideLoadingView();
        }
        if (bottomLayout != null && hideControlsTask != null) {
            bottomLayout.removeCallbacks(hideControlsTask);
            hideControlsTask = null;
        }
        if (playerFragment != null) {
            playerFragment.releasePlayer();
            playerFragment = null;
        }
    }
}
