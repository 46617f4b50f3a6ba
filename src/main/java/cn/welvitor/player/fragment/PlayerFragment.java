/*
 * Hosts a VideoView and its MediaController in a fragment, handling full-screen layout,
 * sensor-driven rotation, a persisted screen lock and resuming on-demand media from saved history.
 * Callers set a PlayerListener and options, then call playVideo or playLive; each builds a
 * VideoEntity and a MediaItem and passes them to loadMedia. The player callbacks wired in
 * bindPlayerListeners update the controller's loading view and forward each event to the
 * PlayerListener. For non-live media, pause, stop and error save a position rewound by three
 * seconds into PlayHistoryStore, and onResume reloads the current item from it. playVideo and
 * playLive use views created in onCreateView, so they must be called after it.
 */
package cn.welvitor.player.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.welvitor.player.entity.MediaItem;
import cn.welvitor.player.entity.PlayHistoryStore;
import cn.welvitor.player.entity.VideoEntity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.player.lib.Layouts;
import com.player.lib.ViewIds;
import com.player.lib.log.Logger;
import com.syvatro.xhwx.comm.util.DisplayUtils;

import tv.danmaku.ijk.media.Utils;
import tv.danmaku.ijk.media.widget.IAliMediaPlayer;
import tv.danmaku.ijk.media.widget.MediaController;
import tv.danmaku.ijk.media.widget.MediaDataUpdater;
import tv.danmaku.ijk.media.widget.VideoView;

/**
 * Implements MediaDataUpdater and registers itself with the controller through setUpdater, so the
 * controller can call saveCurrentPositon; that call needs currentMedia to be set by playVideo or
 * playLive first.
 */
@Instrumented
public class PlayerFragment extends Fragment implements MediaDataUpdater {

    private VideoView videoView;
    private MediaController mediaController;
    private VideoEntity videoEntity;
    private MediaItem currentMedia;
    private View playerContainer;
    /**
     * Mirrors the flag persisted under BaseFragment_key_lock_screen; while it is true, onResume
     * leaves the orientation sensor disabled.
     */
    private boolean lockScreen = false;
    /**
     * Gate for sensor-driven rotation, set by setAutoRotateEnabled; it starts false, so the
     * orientation listener ignores every reading until a caller enables it.
     */
    private boolean canRotation = false;
    /**
     * True after the sensor listener requested landscape and false after it requested portrait, so
     * each orientation is requested once per change rather than on every reading.
     */
    private boolean isNormalRotation = false;
    private PlayerListener playerListener;
    /**
     * Created in initOrientationListener during onCreateView and null before that, which is why
     * onResume and onStop check it.
     */
    private OrientationEventListener sensorEventListener;

    /**
     * 播放器信息回调
     */
    private IAliMediaPlayer.OnInfoListener infoListener = new IAliMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(int what, long extra) {
            if (playerListener != null) {
                playerListener.onInfo(what, extra);
            }
            return false;
        }
    };

    /**
     * 播放器直播SEI数据回调
     */
    private IAliMediaPlayer.onSeiInfolistener seiInfoListener =
            new IAliMediaPlayer.onSeiInfolistener() {
                @Override
                public void onSeiinfo(int line, String seiinfo) {
                    if (playerListener != null) {
                        playerListener.onSeiInfo(line, seiinfo);
                    }
                }
            };

    /**
     * 播放器状态改变
     */
    private IAliMediaPlayer.OnStatusChangeListener statusChangeListener = new IAliMediaPlayer.OnStatusChangeListener() {
        @Override
        public void statusChange(int status) {
            // Drives the controller's loading indicator from the status code: 1 shows it, -1, 3
            // and 6 hide it, and any other value is only logged; the listener is told of every
            // status either way.
            switch (status) {
                case -1:
                    mediaController.hideLoading();
                    break;
                case 1:
                    mediaController.showLoading();
                    break;
                case 3:
                case 6:
                    mediaController.hideLoading();
                    break;
                default:
                    Logger.debug("BaseFragment", "statusChange: " + status);
                    break;
            }
            if (playerListener != null) {
                playerListener.statusChanged(status);
            }
        }
    };

    /**
     * 播放器出错回调
     */
    private IAliMediaPlayer.OnErrorListener errorListener = new IAliMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(int what, String extra, String iid) {
            Logger.error("BaseFragment", "onError: " + what);
            // 保存当前播放时间
            if (videoEntity != null && !videoEntity.isLive()) {
                // Live streams have no resumable position, so only on-demand media records a
                // rewound position before the error is forwarded.
                savePositionWithRewind();
            }
            if (playerListener != null) {
                playerListener.onPlayerError(what, extra, iid);
            }
            return false;
        }
    };

    /**
     * 播放器加载中回调
     */
    private IAliMediaPlayer.OnLoadinglistener loadingListener = new IAliMediaPlayer.OnLoadinglistener() {
        @Override
        public void onLoadingBegin() {
            if (playerListener != null) {
                playerListener.onLoadingBegin();
            }
        }

        @Override
        public void onLoadingEnd() {
            if (playerListener != null) {
                playerListener.onLoadingEnd();
            }
        }
    };

    /**
     * 真正视频开始渲染回调
     */
    private IAliMediaPlayer.OnRenderingStartListener renderingStartListener =
            new IAliMediaPlayer.OnRenderingStartListener() {
                @Override
                public void onRenderingStart() {
                    if (playerListener != null) {
                        playerListener.onRenderingStart();
                    }
                }
            };

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Consumes the back key on its down event only while the controller is in full screen,
            // so back leaves full screen instead of reaching the activity; in any other state
            // returning false lets normal back handling run.
            if (KeyEvent.ACTION_DOWN == event.getAction() && KeyEvent.KEYCODE_BACK == keyCode) {
                if (videoView != null && mediaController != null && mediaController.isFullScreen()) {
                    // Layout 5 is left with the shrink animation and no orientation request; any
                    // other full-screen layout first requests sensor portrait and is then resized
                    // at once.
                    if (videoView.getVideoLayout() == 5) {
                        exitFullScreenAnimated();
                    } else {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        exitFullScreen();
                    }
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * 播放器播放完成回调
     */
    private IAliMediaPlayer.OnCompletionListener completionListener = new IAliMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion() {
            // For on-demand media the saved position is reset to 0, so a later loadMedia with
            // playFromZero false starts at the beginning instead of at the end.
            if (videoEntity.isLive()) {
                if (playerListener != null) {
                    playerListener.onComplete();
                }
            } else {
                saveCurrentPositon(0L);
                if (playerListener != null) {
                    playerListener.onComplete();
                }
            }
        }
    };

    // videoview 全屏
    private void enterFullScreen() {
        Logger.debug("BaseFragment", "enterFullScreen");
        Activity activity = getActivity();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Hides the status bar and stretches the container to its parent's full size before the
        // video is switched to layout 6 and the controller is told it is in full screen.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        playerContainer.setLayoutParams(lp);
        videoView.setVideoLayout(6);
        mediaController.onEnterFullScreen();
    }

    // videoview 退出全屏
    private void exitFullScreen() {
        Logger.debug("BaseFragment", "exitFullScreen");
        DisplayMetrics dm = new DisplayMetrics();
        Activity activity = getActivity();
        activity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = dm.widthPixels;
        // Keeps a 16:9 box at full screen width; a width of 1080 gives 1080 * 9 / 16f = 607.5,
        // truncated to a height of 607.
        layoutParams.height = (int) (layoutParams.width * 9 / 16f);
        playerContainer.setLayoutParams(layoutParams);
        videoView.setVideoLayout(4);
        mediaController.onExitFullScreen();
    }

    private void exitFullScreenAnimated() {
        Logger.debug("BaseFragment", "exit full screen");
        Activity activity = getActivity();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = dm.widthPixels;
        layoutParams.height = (int) (layoutParams.width * 9 / 16f);
        // Shrinks to 60% around the centre over 300 ms, and the same animation runs on both the
        // container and the video; the views are only resized in onAnimationEnd, so the
        // full-screen size stays in place while the scale plays.
        Animation animation = new ScaleAnimation(1f, 0.6f, 1f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playerContainer.setLayoutParams(layoutParams);
                videoView.setVideoLayout(4);
                // Calls onExitPortraitFullScreen rather than onExitFullScreen, the call used by
                // the immediate exit path.
                mediaController.onExitPortraitFullScreen();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        playerContainer.startAnimation(animation);
        videoView.startAnimation(animation);
    }

    /**
     * 初始化旋屏监听
     */
    private void initOrientationListener() {
        sensorEventListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int i) {
                // Readings are dropped entirely unless setAutoRotateEnabled(true) was called.
                if (!canRotation) {
                    return;
                }
                // Readings within 30 degrees of upright count as portrait and those within 10
                // degrees of either side count as landscape; angles in between change nothing, so
                // the state does not flip near the boundaries. The -1 that
                // OrientationEventListener reports for a flat device matches neither range.
                if (((i >= 0) && (i <= 30)) || (i >= 330)) { //设置竖屏
                    // 避免重复请求
                    if (isNormalRotation) {
                        // The flag is cleared even when switchToPortrait returns early for layout
                        // 5, so a later landscape reading can request landscape again.
                        switchToPortrait();
                        isNormalRotation = false;
                    }
                } else if (((i >= 260) && (i <= 280)) || ((i >= 80) && (i <= 100))) { //设置横屏
                    // 避免重复请求
                    if (!isNormalRotation) {
                        switchToLandscape();
                        isNormalRotation = true;
                    }
                }
            }
        };
        // Enabled at once; onStop disables it, and onResume enables it again only when the screen
        // is not locked and rotation is allowed.
        sensorEventListener.enable();
    }

    private void syncFullScreen() {
        // Matches the layout to the orientation the view is created in, so a view recreated in
        // landscape starts in full screen.
        if (!DisplayUtils.isPortrait(getContext())) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
    }

    private void restoreScreenLock() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Reads the flag written by lockScreen; when it is set, the lock is applied again without
        // resuming playback. That path disables the sensor listener, so bindPlayerListeners must
        // run before this.
        boolean locked = sp.getBoolean("BaseFragment_key_lock_screen", false);
        lockScreen = locked;
        if (locked) {
            lockScreen(false);
        }
    }

    private void loadMedia(MediaItem mediaItem, boolean playFromZero) {
        // A missing item or path shows the controller's error view and leaves the player
        // untouched; videoEntity must already be set, because isLive is read right after this
        // check.
        if (mediaItem == null || mediaItem.getVideoPath() == null) {
            if (mediaController != null) {
                mediaController.showErrorView();
            }
            return;
        }
        if (videoEntity.isLive()) {
            videoView.setLive(true);
        } else {
            videoView.setLive(false);
        }
        // Extra info, when present, is passed with the path through the two-argument overload.
        if (!TextUtils.isEmpty(mediaItem.getExtraInfo())) {
            videoView.setVideoPath(mediaItem.getVideoPath(), mediaItem.getExtraInfo());
        } else {
            videoView.setVideoPath(mediaItem.getVideoPath());
        }
        // History is kept only for on-demand media: an item is added once, keyed by id when it has
        // one and otherwise by path, and its stored entry is then looked up by id first, falling
        // back to the path.
        if (!videoEntity.isLive()) {
            // 尚无播放记录时加入记录
            if (mediaItem.getVideoId() != null) {
                if (!PlayHistoryStore.getInstance(getContext()).containsId(mediaItem.getVideoId())) {
                    PlayHistoryStore.getInstance(getContext()).add(mediaItem);
                }
            } else {
                if (currentMedia.getVideoPath() != null && !PlayHistoryStore.getInstance(getContext()).containsPath(mediaItem.getVideoPath())) {
                    PlayHistoryStore.getInstance(getContext()).add(mediaItem);
                }
            }
            MediaItem mediaItem1 = null;
            if (PlayHistoryStore.getInstance(getContext()).findById(mediaItem.getVideoId()) != null) {
                mediaItem1 = PlayHistoryStore.getInstance(getContext()).findById(mediaItem.getVideoId());
            } else if (PlayHistoryStore.getInstance(getContext()).findByPath(mediaItem.getVideoPath()) != null) {
                mediaItem1 = PlayHistoryStore.getInstance(getContext()).findByPath(mediaItem.getVideoPath());
            }
            // 更新时间信息
            if (mediaItem1 != null && !playFromZero) {
                // With playFromZero false, playback starts from the stored position, such as the
                // rewound value saved by savePositionWithRewind on the last pause or stop.
                videoView.setPlayPostion(mediaItem1.getPlayPosition());
            }
        }
    }

    /**
     * Persists the lock, pins the current orientation (SCREEN_ORIENTATION_LOCKED from API 18 on,
     * the orientation computed by Utils before that) and stops sensor rotation; resumePlay is only
     * passed on to the controller.
     */
    private void lockScreen(boolean resumePlay) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        lockScreen = true;
        // 缓存屏幕锁定状态
        sp.edit().putBoolean("BaseFragment_key_lock_screen", true).apply();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            getActivity().setRequestedOrientation(Utils.getScreenOrientation(getActivity()));
        }
        sensorEventListener.disable();
        mediaController.onScreenLockChange(true, resumePlay);
    }

    // 切换到横屏
    private void switchToLandscape() {
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        enterFullScreen();
    }

    // 切换到竖屏
    private void switchToPortrait() {
        // Layout 5 keeps its current layout and requested orientation when the device turns
        // upright.
        if (videoView.getVideoLayout() == 5) {
            return;
        }
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        exitFullScreen();
    }

    private void bindPlayerListeners() {
        // The orientation listener is created and enabled before the player callbacks are
        // attached; focusable in touch mode lets the video view receive the back key through
        // keyListener.
        initOrientationListener();
        videoView.setOnInfoListener(infoListener);
        videoView.setOnSeiInfolistener(seiInfoListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnStatusChangeListener(statusChangeListener);
        videoView.setOnLoadingListener(loadingListener);
        videoView.setOnRenderingStartListener(renderingStartListener);
        videoView.setFocusable(true);
        videoView.setFocusableInTouchMode(true);
        videoView.setOnKeyListener(keyListener);
    }


    public void setHardwareDecode(boolean isHardwareDecode) {
        videoView.setEnableHardwareDecode(isHardwareDecode);
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    public VideoEntity getVideoEntity() {
        return videoEntity;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void releasePlayer() {
        // Pauses before releasing; does nothing when the view was never created.
        if (videoView != null) {
            videoView.pause();
            videoView.release(true);
        }
    }

    public void savePositionWithRewind() {
        if (currentMedia == null) {
            return;
        }
        long currentPosition = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        long playtime = 0L;
        // Without a known duration nothing is saved, so the previously stored position stays.
        if (duration <= 0) {
            return;
        }
        // 把现在的位置回退3秒，距结尾不足3秒时记为0
        if (duration - currentPosition >= 3000) {
            // For a 60000 ms video at 10000 ms, 7000 is saved; at 2000 ms the result -1000 is
            // clamped to 0; at 58000 ms fewer than 3000 ms remain, so playtime stays 0.
            playtime = currentPosition - 3000;
            if (playtime < 0) {
                playtime = 0;
            }
        }
        saveCurrentPositon(playtime);
    }

    /**
     * 设置是否自动旋转切换全屏
     */
    public void setAutoRotateEnabled(boolean enableAutoRotation) {
        canRotation = enableAutoRotation;
    }

    /**
     * 设置视频参数
     */
    public void setVideoEntity(VideoEntity videoEntity) {
        // Must be set, directly or through playVideo or playLive, before loadMedia or the
        // completion callback runs, since both read isLive from it.
        this.videoEntity = videoEntity;
    }

    /**
     * 设置当前播放器回调
     */
    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * 设置地址播放
     *
     * @param videoName 视频标题
     * @param videoPath 视频资源URL
     */
    public void playVideo(String videoName, String videoPath, boolean isOffline, boolean playFromBeginning) {
        // Builds an on-demand entity with type 1 and a null id, so its history is added, read and
        // saved by path; playFromBeginning true skips any stored position.
        VideoEntity videoEntity = new VideoEntity();
        videoEntity.setType(1);
        videoEntity.setTitle(videoName);
        videoEntity.setOffline(isOffline);
        videoEntity.setVideoId(null);
        videoEntity.setVideoPath(videoPath);
        setVideoEntity(videoEntity);
        mediaController.setIsLive(false);
        currentMedia = new MediaItem(videoEntity.getVideoPath(), videoEntity.getVideoId());
        loadMedia(currentMedia, playFromBeginning);
    }

    public void playLive(String liveUrl) {
        // 直播地址播放
        VideoEntity videoEntity = new VideoEntity();
        // Builds an entity with type 0 and a null id, and passes true to loadMedia so no stored
        // position is applied.
        videoEntity.setType(0);
        videoEntity.setTitle(liveUrl);
        videoEntity.setOffline(false);
        videoEntity.setVideoId(null);
        videoEntity.setVideoPath(liveUrl);
        setVideoEntity(videoEntity);
        mediaController.setIsLive(true);
        currentMedia = new MediaItem(videoEntity.getVideoPath(), videoEntity.getVideoId());
        loadMedia(currentMedia, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 横屏时播放器切换为全屏布局
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (videoView != null) {
                videoView.setVideoLayout(6);
            }
        }
    }

    private boolean wasPlayingOnStop;
    private boolean pausedByUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.info("BaseFragment", "on create view");
        if (getActivity() == null) {
            // With no attached activity, the base implementation's result is returned and no
            // player or controller is built.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(Layouts.fragment_player, container, false);
        playerContainer = view.findViewById(ViewIds.player_container);
        videoView = view.findViewById(ViewIds.video_view);
        // Wires the controller and the video view to each other and makes this fragment the
        // controller's updater before any callback can fire.
        mediaController = new MediaController(getActivity(), videoView, view.findViewById(ViewIds.media_controller));
        mediaController.setMediaPlayer(videoView);
        mediaController.setUpdater(this);
        videoView.setMediaController(mediaController);
        // Order matters: listeners, including the orientation listener, must exist before
        // syncFullScreen and restoreScreenLock, and restoreScreenLock disables that listener when
        // the lock was saved.
        bindPlayerListeners();
        syncFullScreen();
        restoreScreenLock();
        return view;
    }

    @Override
    public void onDestroyView() {
        Logger.info("BaseFragment", "on destroy view");
        if (videoView != null) {
            videoView.release(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        // Set on every pause, including leaving the app, so the next onResume reloads the current
        // on-demand item.
        pausedByUser = true;
        if (videoEntity != null && !videoEntity.isLive()) {
            savePositionWithRewind();
        }

    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        if (videoEntity != null && !videoEntity.isLive() && currentMedia != null) {
            // onStop stopped playback, so the item is loaded again and resumes from the position
            // saved on pause or stop.
            if (pausedByUser) {
                if (playerListener != null) {
                    playerListener.onResumeDemand();
                }
                loadMedia(currentMedia, false);
            }
        }
        // Cleared after the check so a resume without a preceding pause does not reload.
        pausedByUser = false;
        // The sensor comes back only when the screen is not locked and auto-rotation is on;
        // otherwise it stays disabled from onStop or lockScreen.
        if (sensorEventListener != null && !lockScreen && canRotation) {
            sensorEventListener.enable();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (videoEntity != null && !videoEntity.isLive()) {
            savePositionWithRewind();
        }
        if (videoView != null) {
            // Records whether playback was running before stopPlayback halts it.
            wasPlayingOnStop = videoView.isPlaying();
            videoView.stopPlayback();
        }
        if (sensorEventListener != null) {
            sensorEventListener.disable();
        }

    }

    @Override
    public void saveCurrentPositon(long playTime) {
        // Writes MEDIA_TIME keyed by id when the current item has one and by path otherwise,
        // matching how loadMedia added the item; currentMedia must be set before this is called.
        if (currentMedia.getVideoId() != null) {
            PlayHistoryStore.getInstance(getContext()).updateById(currentMedia.getVideoId(), PlayHistoryStore.PositionKey.MEDIA_TIME, playTime);
        } else {
            PlayHistoryStore.getInstance(getContext()).updateByPath(currentMedia.getVideoPath(), PlayHistoryStore.PositionKey.MEDIA_TIME, playTime);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
