/*
 * A camera screen that lets the user shoot photos one at a time, check each shot on a full-size
 * overlay, and collect the accepted files into a thumbnail strip before returning the list of
 * paths to the caller. onCreate reads the starting paths, hides every control, seeds two adapters
 * and asks for permissions. Once the camera is allowed, setupCamera attaches a CameraFragment, and
 * its preview-size callback lays out the bottom bars and reveals the controls. A shot goes from
 * onTakeClick to takePicture and then to the overlay; retake deletes the file, and confirm appends
 * it to both adapters and animates it into the strip. Device rotation is reported by the fragment,
 * and the code answers it by rotating controls and swapping the portrait and landscape bars, with
 * the portrait adapter counting as the selection.
 */
package com.syvatro.live.control.dynamic.camera;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.florent37.camerafragment.CameraFragment;
import com.github.florent37.camerafragment.configuration.Configuration;
import com.github.florent37.camerafragment.internal.utils.CameraHelper;
import com.github.florent37.camerafragment.listeners.CameraFragmentControlsListener;
import com.github.florent37.camerafragment.listeners.CameraFragmentResultAdapter;
import com.github.florent37.camerafragment.listeners.CameraFragmentStateListener;
import com.github.florent37.camerafragment.internal.ui.BaseAnncaFragment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.bugly.crashreport.BuglyLog;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.glide.ImageLoadListener;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageOptions;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.dynamic.camera.sample.CameraSampleActivity;
import com.syvatro.live.control.imageselector.AlbumActivity;
import com.syvatro.live.util.CachePaths;
import com.syvatro.live.util.FileUtil;
import com.syvatro.live.util.IntentUtil;
import com.syvatro.live.util.KDialog;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.PermissionUtils;
import com.syvatro.live.util.ScrollUtils;
import com.syvatro.live.util.StorageUtil;
import com.syvatro.live.util.ViewAnimUtil;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.DisplayUtils;
import com.evdeto.wx.R;

import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends BaseActivity {

    /**
     * Extra key shared by the launch intent, the saved instance state and the RESULT_OK intent, so
     * each of them carries the path list under the same name.
     */
    public static final String KEY_SELECTED_PATHS = "selected_paths";

    // Portrait mode UI
    private View portraitBottomLayout;
    private ImageView portraitSampleImage;
    private View portraitSampleTextLayout;
    private RecyclerView portraitRecyclerView;
    /**
     * Holds the same path list as landscapeAdapter. Every add or replace updates both, and this
     * one is the source for counts, limits, the result and saved state.
     */
    private PortraitCameraAdapter portraitAdapter;
    private TextView portraitCountText;
    private View portraitDimTipsLayout;

    // Landscape mode UI
    private View landscapeBottomLayout;
    private ImageView landscapeSampleImage;
    private View landscapeSampleTextLayout;
    private RecyclerView landscapeRecyclerView;
    /**
     * Mirror of portraitAdapter shown in the rotated landscape bar; it is updated in the same
     * places so both strips list the same files.
     */
    private LandscapeCameraAdapter landscapeAdapter;
    private TextView landscapeCountText;
    private View landscapeDimTipsLayout;

    // Public UI
    private ImageView flashImage;
    private ImageView albumImage;
    private View takeButtonLayout;
    private View closeView;
    private View confirmView;
    private View portraitMaxCountTipsLayout;
    private TextView portraitMaxCountTipsText;
    private View landscapeMaxCountTipsLayout;
    private TextView landscapeMaxCountTipsText;
    private View centerTips;
    private TextView centerTipsText;

    // Taken picture overlay
    private View takePictureLayout;
    private View takePictureLayoutBg;
    private ImageView takePictureImage;
    private View takePictureBottomLayout;
    private View takePictureRetakeView;
    private View takePictureConfirmView;

    // Permission denial page UI
    private View noPermissionLayout;
    private TextView noPermissionTipsText;
    private TextView noPermissionClickText;
    private View noPermissionBack;

    // Auto-focus overlay
    private View focusLayout;

    // Other variables
    private View cameraLayout;
    private CameraFragment cameraFragment;
    /**
     * From the "is_close" extra or saved state. It picks the exit dialog's wording and decides
     * whether the camera cache directory is deleted when the user leaves.
     */
    private boolean isClose;
    /**
     * Tracks the device angle reported by the camera fragment, not the activity's own orientation;
     * every layout and animation branch reads it.
     */
    private boolean isPortrait = true;
    /**
     * Starting selection from saved state or the intent, never null after initData. It is used
     * only to seed the two adapters.
     */
    private ArrayList<String> selectedPaths;
    /**
     * Separate copy of the paths the caller passed in, or null when the intent had none.
     * exitCamera compares the current strip against it to decide whether to ask before leaving.
     */
    private ArrayList<String> initialPaths;
    /**
     * User's flash choice. It survives pauses and is re-applied in onResume and after each
     * capture.
     */
    private boolean flashOn = false;
    /**
     * Read from an integer resource before findViews, because the max-count tip texts are
     * formatted with it there.
     */
    private int maxCount;
    /**
     * File of the shot shown on the overlay, waiting for confirm (appended to the adapters) or
     * retake (deleted and cleared).
     */
    private String currentPhotoPath;
    private Bitmap photoBitmap;
    /**
     * Set once the permission request succeeds. If the screen was not resumed at that moment,
     * onResume sees this with a null fragment and builds the camera then.
     */
    private boolean permissionsGranted = false;
    /**
     * Width and height of the preview as drawn on screen, computed in onPreviewSizeChanged and
     * passed to focusAt so tap coordinates map onto the preview.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * The landscape tip is positioned from the measured width of the portrait tip, so that
     * geometry is set up on the first show only, after layout has happened.
     */
    private boolean firstMaxCountTip = true;
    /**
     * The pending auto-hide for the max-count tips. A new tip replaces it, and the runnable checks
     * its own identity against this field so stale ones do nothing.
     */
    private Runnable hideTipsTask;
    /**
     * Set when permissions are refused. onResume then checks them again, so returning from the app
     * settings page can bring up the camera without restarting the screen.
     */
    private boolean permissionDenied;

    // Animation sets
    private AnimatorSet orientationAnimator;
    private AnimatorSet focusAnimator;
    private AnimatorSet thumbnailAnimator;
    private AnimatorSet previewAnimator;
    /**
     * Press and release animations share these fields, so each one cancels the other before
     * starting; their listeners null the fields when a set ends or is cancelled.
     */
    private ObjectAnimator pressScaleXAnimator;
    private ObjectAnimator pressScaleYAnimator;
    private AnimatorSet pressAnimator;

    /**
     * One debounced listener serves every tappable view and dispatches by view identity, so a new
     * button needs both a branch here and a setOnClickListener in findViews.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == flashImage) {
                toggleFlash();
            } else if (v == albumImage) {
                openAlbum();
            } else if (v == closeView) {
                exitCamera();
            } else if (v == confirmView) {
                // Confirm needs at least one accepted image; with an empty strip it shows a toast
                // and stays on the screen.
                if (portraitAdapter == null || portraitAdapter.getItemCount() <= 0) {
                    ToastUtils.showToastById(R.string.dynamic_please_add_atleast_one_image, null, Toast.LENGTH_SHORT, 1);
                    return;
                }
                confirmSelection();
            } else if (v == takeButtonLayout) {
                onTakeClick();
            } else if (v == portraitSampleImage) {
                openPortraitSample();
            } else if (v == landscapeSampleImage) {
                openSample();
            } else if (v == takePictureRetakeView) {
                discardPreview();
            } else if (v == takePictureConfirmView) {
                showPreview();
            } else if (v == noPermissionClickText) {
                IntentUtil.openAppSettings(CameraActivity.this);
            } else if (v == noPermissionBack) {
                finish();
            }
        }
    };

    /**
     * Builds the camera fragment and its listeners and puts it into camera_layout. It is called
     * after permission succeeds, or from onResume when a deferred or retried setup is due. The
     * preview ratio is screen width over screen height minus the dp_100 bar; for a 1080 by 2340
     * screen where that dimension is 300 px, the ratio is 1080 / 2040, about 0.53.
     */
    private void setupCamera() {
        // Hides the no-permission page first, so a retry from onResume clears it even when the
        // camera check below returns early.
        permissionDenied = false;
        noPermissionLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(noPermissionLayout, View.GONE);
        float previewRatio = DisplayUtils.getScreenWidth(this) * 1.0F / (DisplayUtils.getScreenHeight(this)
                - getResources().getDimensionPixelSize(R.dimen.dp_100));
        Configuration.Builder builder = new Configuration.Builder();
        builder.setFlashMode(7).setMediaAction(2).setMediaQuality(13).setPreviewRatio(previewRatio);
        // Without CAMERA permission it returns before creating the fragment, so cameraFragment
        // stays null; toggleFlash, onTakeClick and the tap-to-focus handler all check for that.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        cameraFragment = CameraFragment.newInstance(builder.build());
        // The fragment locks and unlocks its controls around its own operations, and flash and
        // shutter are disabled in step so neither can fire while it is busy.
        cameraFragment.setControlsListener(new CameraFragmentControlsListener() {
            @Override
            public void unlockControls() {
                flashImage.setEnabled(true);
                takeButtonLayout.setEnabled(true);
            }

            @Override
            public void lockControls() {
                flashImage.setEnabled(false);
                takeButtonLayout.setEnabled(false);
            }

            @Override
            public void allowCameraSwitching(boolean enabled) {}
        });
        cameraFragment.setStateListener(new CameraFragmentStateListener() {
            @Override
            public void shouldRotateControls(int orientation) {
                if (isPortrait) {
                    if (orientation == 0 || orientation == 180) {
                        return;
                    }
                    isPortrait = false;
                } else {
                    if (orientation == 90 || orientation == 270) {
                        return;
                    }
                    isPortrait = true;
                }
                if (isPortrait) {
                    switchToPortrait();
                } else {
                    switchToLandscape();
                }
            }

            @Override
            public void onPreviewSizeChanged(int cameraWidth, int cameraHeight) {
                LogUtils.logDebug("CameraActivity", "preview: " + cameraWidth + "  " + cameraHeight);
                int width;
                int height;
                // Before camera_layout has been measured its width is 0, so the screen size stands
                // in for the layout size.
                if (cameraLayout.getWidth() > 0) {
                    width = cameraLayout.getWidth();
                    height = cameraLayout.getHeight();
                } else {
                    width = DisplayUtils.getScreenWidth(CameraActivity.this);
                    height = DisplayUtils.getScreenHeight(CameraActivity.this);
                }
                int displayHeight = cameraHeight * width / cameraWidth;
                previewWidth = width;
                previewHeight = displayHeight;
                int bottomHeight = Math.max(CameraActivity.this.getResources()
                        .getDimensionPixelSize(R.dimen.dp_100), height - displayHeight);
                portraitBottomLayout.getLayoutParams().height = bottomHeight;
                takePictureBottomLayout.getLayoutParams().height = bottomHeight;
                // The landscape bar gets swapped dimensions, bar height as width and screen width
                // as height, because it is rotated 90 degrees about its bottom-left corner further
                // down.
                landscapeBottomLayout.getLayoutParams().width = bottomHeight;
                landscapeBottomLayout.getLayoutParams().height = width;
                int halfBottomHeight = bottomHeight / 2;
                // Centers each dim tip in the bottom bar: half the bar, minus half the tip's own
                // height (dp_40 portrait, dp_62 landscape), minus a dp_8 margin. With a 720 bar
                // the base is 360.
                portraitDimTipsLayout.setTranslationY(halfBottomHeight
                        - CameraActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_40) / 2
                        - CameraActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_8));
                landscapeDimTipsLayout.setTranslationY(halfBottomHeight
                        - CameraActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_62) / 2
                        - CameraActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_8));
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) takePictureLayout.getLayoutParams();
                // Sets the overlay's top and bottom margins so its content area has the preview's
                // proportions. With width 1080, content width 1000 and area height 1440, content
                // height is 1000*1440/1080 = 1333, giving margins of (1440-1333)/2 = 53 less
                // padding, and never below 0.
                int contentWidth = width - layoutParams.leftMargin - layoutParams.rightMargin
                        - takePictureLayout.getPaddingLeft() - takePictureLayout.getPaddingRight();
                int areaHeight = height - bottomHeight;
                int verticalMargin = (areaHeight - contentWidth * areaHeight / width) / 2;
                layoutParams.setMargins(layoutParams.leftMargin,
                        Math.max(0, verticalMargin - takePictureLayout.getPaddingTop()), layoutParams.rightMargin,
                        Math.max(0, verticalMargin - takePictureLayout.getPaddingBottom()));
                landscapeBottomLayout.setPivotX(0.0F);
                landscapeBottomLayout.setPivotY(width);
                landscapeBottomLayout.setRotation(90.0F);
                // Controls become visible only here, after the bar sizes are known, which is why
                // onCreate leaves them hidden.
                showControls(true);
                // The focus handler is set on each preview-size change, replacing the one before
                // it.
                cameraLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View touchedView, MotionEvent event) {
                        // Taps are ignored with no fragment, while the shot overlay is showing, or
                        // inside the bottom strip whose height is the portrait bar's. The portrait
                        // bar is kept INVISIBLE rather than GONE in landscape, so that height
                        // stays valid.
                        if (cameraFragment == null) {
                            return false;
                        }
                        if (takePictureLayout.getVisibility() == View.VISIBLE) {
                            return false;
                        }
                        if (event.getY() >= cameraLayout.getHeight() - portraitBottomLayout.getHeight()) {
                            return false;
                        }
                        // Focus runs on ACTION_UP only. Returning true for every other event
                        // inside the preview claims the gesture so the UP arrives here.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            int x = (int) event.getX();
                            int y = (int) event.getY();
                            // Passes the preview's on-screen size, the tap point and a dp_38 size.
                            // The ring animation is started from the fragment's onStart callback,
                            // not straight from the tap.
                            cameraFragment.focusAt(previewWidth, previewHeight, x, y,
                                    CameraActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_38),
                                    new BaseAnncaFragment.FocusCallback() {
                                @Override
                                public void onFocused(boolean success) {
                                    LogUtils.logDebug("CameraActivity", "focus " + success);
                                }

                                @Override
                                public void onStart() {
                                    startFocusAnimator(x, y);
                                }
                            });
                        }
                        return true;
                    }
                });
            }

            @Override
            public void onCurrentCameraBack() {}

            @Override
            public void onCurrentCameraFront() {}

            @Override
            public void onFlashAuto() {}

            @Override
            public void onFlashOn() {}

            @Override
            public void onFlashOff() {}
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        CameraFragment fragment = cameraFragment;
        // The replace result is passed to the VdsAgent hook before commit, and the fragment is
        // tagged "camera".
        FragmentTransaction replaceTransaction = transaction.replace(R.id.camera_layout, fragment, "camera");
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.camera_layout, fragment, "camera",
                replaceTransaction);
        replaceTransaction.commit();
    }

    /**
     * Captures into the dynamic camera cache directory, naming the file after the current time in
     * milliseconds. Success hides the shooting controls and shows the file on the overlay; failure
     * only shows a toast.
     */
    private void takePicture() {
        cameraFragment.takePhoto(new CameraFragmentResultAdapter() {
            @Override
            public void onPhotoTaken(String path) {
                super.onPhotoTaken(path);
                // The capture callback can arrive after the activity is gone, and the views it
                // touches would be stale then.
                if (CameraActivity.this.isDestroyed()) {
                    return;
                }
                currentPhotoPath = path;
                // When flashOn is set, the flash is turned off and on again through the fragment
                // so the user's setting is applied once more after the capture.
                if (flashOn) {
                    cameraFragment.setFlash(false, false);
                    cameraFragment.setFlash(true, false);
                }
                flashImage.setVisibility(View.GONE);
                albumImage.setVisibility(View.GONE);
                centerTips.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(centerTips, View.GONE);
                closeView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(closeView, View.GONE);
                confirmView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(confirmView, View.GONE);
                takeButtonLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(takeButtonLayout, View.GONE);
                landscapeDimTipsLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(landscapeDimTipsLayout, View.GONE);
                portraitDimTipsLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(portraitDimTipsLayout, View.GONE);
                ImageLoader.withActivity(CameraActivity.this)
                        .displayUrlWithCallback(currentPhotoPath, takePictureImage,
                        new ImageOptions().setDiskCacheStrategy(DiskCacheStrategy.NONE), new ImageLoadListener() {
                    @Override
                    public boolean onResourceReady(Drawable drawable, String url) {
                        // Loads a second time, using the first result as the
                        // placeholder. This is posted so it runs outside the load callback.
                        takePictureImage.post(new Runnable() {
                            @Override
                            public void run() {
                                // Reload using the loaded image as placeholder
                                ImageOptions options = new ImageOptions();
                                options.setDiskCacheStrategy(DiskCacheStrategy.NONE);
                                options.setPlaceholderDrawable(drawable);
                                ImageLoader.withActivity(CameraActivity.this)
                                        .displayUrl(currentPhotoPath, takePictureImage, options);
                            }
                        });
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(Exception e, String url) {
                        return false;
                    }
                });
                // Lays out and shows the overlay with the confirm-button pop, then nudges it dp_20
                // and back over 250 ms: upward in portrait, sideways in landscape, where the
                // overlay is shown rotated.
                showTakenPicture(true);
                if (isPortrait) {
                    int offset = CameraActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_20);
                    ObjectAnimator.ofFloat(takePictureLayout, "translationY", 0.0F, -offset, 0.0F)
                            .setDuration(250L).start();
                } else {
                    int offset = CameraActivity.this.getResources().getDimensionPixelSize(R.dimen.dp_20);
                    ObjectAnimator.ofFloat(takePictureLayout, "translationX", 0.0F, offset, 0.0F)
                            .setDuration(250L).start();
                }
            }

            @Override
            public void onPhotoError(Throwable throwable) {
                super.onPhotoError(throwable);
                if (CameraActivity.this.isDestroyed()) {
                    return;
                }
                // The shooting controls were never hidden on this path, so the user can simply
                // shoot again.
                ToastUtils.show("\u62cd\u7167\u5f02\u5e38", null, Toast.LENGTH_SHORT, 1);
            }
        }, CachePaths.getDynamicCameraDir(this), "" + System.currentTimeMillis());
    }

    /**
     * Cancels any rotation still running, then turns the five shared controls from 0 to 90 degrees
     * over 300 ms. Each run starts from 0, so a cancelled half-turn jumps back before turning
     * again.
     */
    private void switchToLandscape() {
        if (orientationAnimator != null) {
            orientationAnimator.cancel();
            orientationAnimator = null;
        }
        long duration = 300;
        ObjectAnimator albumAnimator = ObjectAnimator.ofFloat(albumImage, "rotation", 0.0F, 90.0F).setDuration(duration);
        ObjectAnimator confirmAnimator = ObjectAnimator.ofFloat(confirmView, "rotation", 0.0F, 90.0F).setDuration(duration);
        ObjectAnimator closeAnimator = ObjectAnimator.ofFloat(closeView, "rotation", 0.0F, 90.0F).setDuration(duration);
        ObjectAnimator takeAnimator = ObjectAnimator.ofFloat(takeButtonLayout, "rotation", 0.0F, 90.0F).setDuration(duration);
        ObjectAnimator tipsAnimator = ObjectAnimator.ofFloat(centerTips, "rotation", 0.0F, 90.0F).setDuration(duration);
        orientationAnimator = new AnimatorSet();
        orientationAnimator.playTogether(albumAnimator, confirmAnimator, takeAnimator, closeAnimator, tipsAnimator);
        orientationAnimator.setDuration(duration);
        orientationAnimator.start();
        centerTipsText.setText("\u00b7   \u6a2a \u5c4f \u6a21 \u5f0f   \u00b7");
        // Swaps which bar is shown. If a shot is on the overlay, it is laid out again rotated
        // without the pop animation, and a visible dim tip moves to the landscape bar.
        updateBottomLayout();
        if (takePictureLayout.getVisibility() == View.VISIBLE) {
            showTakenPicture(false);
            if (portraitDimTipsLayout.getVisibility() == View.VISIBLE) {
                landscapeDimTipsLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(landscapeDimTipsLayout, View.VISIBLE);
                portraitDimTipsLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(portraitDimTipsLayout, View.GONE);
            }
        }
    }

    /**
     * Mirror of switchToLandscape: the controls turn back from 90 to 0 degrees, the portrait bar
     * returns, and an open overlay and its dim tip switch to portrait.
     */
    private void switchToPortrait() {
        if (orientationAnimator != null) {
            orientationAnimator.cancel();
            orientationAnimator = null;
        }
        long duration = 300;
        ObjectAnimator albumAnimator = ObjectAnimator.ofFloat(albumImage, "rotation", 90.0F, 0.0F).setDuration(duration);
        ObjectAnimator confirmAnimator = ObjectAnimator.ofFloat(confirmView, "rotation", 90.0F, 0.0F).setDuration(duration);
        ObjectAnimator closeAnimator = ObjectAnimator.ofFloat(closeView, "rotation", 90.0F, 0.0F).setDuration(duration);
        ObjectAnimator takeAnimator = ObjectAnimator.ofFloat(takeButtonLayout, "rotation", 90.0F, 0.0F).setDuration(duration);
        ObjectAnimator tipsAnimator = ObjectAnimator.ofFloat(centerTips, "rotation", 90.0F, 0.0F).setDuration(duration);
        orientationAnimator = new AnimatorSet();
        orientationAnimator.playTogether(albumAnimator, confirmAnimator, takeAnimator, closeAnimator, tipsAnimator);
        orientationAnimator.setDuration(duration);
        orientationAnimator.start();
        centerTipsText.setText("\u00b7   \u7ad6 \u5c4f \u6a21 \u5f0f   \u00b7");
        updateBottomLayout();
        if (takePictureLayout.getVisibility() == View.VISIBLE) {
            showTakenPicture(false);
            if (landscapeDimTipsLayout.getVisibility() == View.VISIBLE) {
                landscapeDimTipsLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(landscapeDimTipsLayout, View.GONE);
                portraitDimTipsLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(portraitDimTipsLayout, View.VISIBLE);
            }
        }
    }

    /**
     * Refreshes both strips from their adapters. At or above maxCount the shutter is dimmed to
     * half alpha; with 9 items and a limit of 9 it reads "9 / 9" and is dimmed. An empty strip
     * shows the sample image and text instead of the list and counter.
     */
    private void updateConfirmUI() {
        if (portraitAdapter.getItemCount() >= maxCount) {
            takeButtonLayout.setAlpha(0.5F);
        } else {
            takeButtonLayout.setAlpha(1.0F);
        }
        portraitCountText.setText(portraitAdapter.getItemCount() + " / " + maxCount);
        if (portraitAdapter.getItemCount() > 0) {
            portraitSampleImage.setVisibility(View.GONE);
            portraitSampleTextLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(portraitSampleTextLayout, View.GONE);
            portraitRecyclerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(portraitRecyclerView, View.VISIBLE);
            portraitCountText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(portraitCountText, View.VISIBLE);
        } else {
            portraitSampleImage.setVisibility(View.VISIBLE);
            portraitSampleTextLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(portraitSampleTextLayout, View.VISIBLE);
            portraitRecyclerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(portraitRecyclerView, View.GONE);
            portraitCountText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(portraitCountText, View.GONE);
        }
        landscapeCountText.setText(landscapeAdapter.getItemCount() + " / " + maxCount);
        if (landscapeAdapter.getItemCount() > 0) {
            landscapeSampleImage.setVisibility(View.GONE);
            landscapeSampleTextLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(landscapeSampleTextLayout, View.GONE);
            landscapeRecyclerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(landscapeRecyclerView, View.VISIBLE);
            landscapeCountText.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(landscapeCountText, View.VISIBLE);
        } else {
            landscapeSampleImage.setVisibility(View.VISIBLE);
            landscapeSampleTextLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(landscapeSampleTextLayout, View.VISIBLE);
            landscapeRecyclerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(landscapeRecyclerView, View.GONE);
            landscapeCountText.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(landscapeCountText, View.GONE);
        }
    }

    /**
     * Stops any running focus animation and hides the ring at once, so a new tap starts from a
     * clean state.
     */
    private void cancelFocusAnimator() {
        if (focusAnimator != null) {
            focusAnimator.cancel();
            focusAnimator = null;
        }
        focusLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(focusLayout, View.GONE);
    }

    /**
     * Centers the dp_76 ring on the tap through its top and left margins, then shrinks it from 1.2
     * to 1 while fading it out over 350 ms. With a tap at (500, 800) and a 228 px ring, the
     * margins are (386, 686).
     */
    private void startFocusAnimator(int x, int y) {
        cancelFocusAnimator();
        focusLayout.setScaleX(1.0F);
        focusLayout.setScaleY(1.0F);
        // The margins are written on the existing layout params; the visibility change just below
        // is what puts the ring on screen at its new spot.
        int halfSize = getResources().getDimensionPixelSize(R.dimen.dp_76) / 2;
        ((RelativeLayout.LayoutParams) focusLayout.getLayoutParams()).setMargins(x - halfSize, y - halfSize, 0, 0);
        focusLayout.setScaleX(1.2F);
        focusLayout.setScaleY(1.2F);
        focusLayout.setAlpha(1.0F);
        focusLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(focusLayout, View.VISIBLE);
        long duration = 350;
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(focusLayout, "scaleX", 1.2F, 1.0F).setDuration(duration);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(focusLayout, "scaleY", 1.2F, 1.0F).setDuration(duration);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(focusLayout, "alpha", 1.0F, 0.0F).setDuration(duration);
        focusAnimator = new AnimatorSet();
        focusAnimator.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        focusAnimator.setDuration(duration);
        // Hides the ring when the animation ends. A cancel also reaches onAnimationEnd, and
        // cancelFocusAnimator hides the ring itself anyway.
        focusAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                focusLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(focusLayout, View.GONE);
            }
        });
        focusAnimator.start();
    }

    /**
     * Requests camera and storage write access together under code 2001. A denial shows the
     * no-permission page and the reduced control set. A grant builds the camera now only if the
     * screen is resumed; otherwise it is left to onResume through permissionsGranted.
     */
    private void requestCameraPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add("android.permission.CAMERA");
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        PermissionUtils.requestPermissions(permissions, 2001, new PermissionUtils.PermissionCallback() {
            @Override
            public void onDenied(List<String> grantedList, List<String> deniedList) {
                permissionDenied = true;
                noPermissionLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(noPermissionLayout, View.VISIBLE);
                showControls(false);
            }

            @Override
            public void onSuccess(List<String> grantedList) {
                permissionsGranted = true;
                if (CameraActivity.this.isResume()) {
                    setupCamera();
                }
            }
        });
    }

    /**
     * A saved bundle wins over the intent for the working selection and isClose. initialPaths
     * always comes from the intent, so after a restore the exit check still compares against what
     * the caller first passed.
     */
    private void initData(Bundle bundle) {
        if (bundle == null) {
            selectedPaths = getIntent().getStringArrayListExtra(KEY_SELECTED_PATHS);
            isClose = getIntent().getBooleanExtra("is_close", false);
        } else {
            selectedPaths = bundle.getStringArrayList(KEY_SELECTED_PATHS);
            isClose = bundle.getBoolean("is_close", false);
        }
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }
        ArrayList<String> intentPaths = getIntent().getStringArrayListExtra(KEY_SELECTED_PATHS);
        if (intentPaths == null) {
            initialPaths = null;
        } else {
            initialPaths = new ArrayList<>();
            for (String path : intentPaths) {
                initialPaths.add(path);
            }
        }
    }

    private void openAlbum() {
        ArrayList<String> paths = new ArrayList<>();
        // Hands the album a separate copy of the current paths plus the limit. Its answer arrives
        // in onActivityResult under the album's key and replaces both adapters' lists.
        for (String path : portraitAdapter.getPaths()) {
            paths.add(path);
        }
        AlbumActivity.startForResult(this, maxCount, paths, true);
    }

    /**
     * Decides whether the selection differs from what the caller passed in. With no initial list,
     * any item counts as a change; with one, sizes must match and every index must hold an equal
     * path. For example, [a, b] against [a, c] differs at index 1 and brings up the dialog.
     */
    private void exitCamera() {
        boolean changed = false;
        if (initialPaths == null) {
            if (portraitAdapter.getItemCount() > 0) {
                changed = true;
            }
        } else if (initialPaths.size() == portraitAdapter.getItemCount()) {
            for (int i = initialPaths.size() - 1; i >= 0; i--) {
                if (!initialPaths.get(i).equals(portraitAdapter.getPaths().get(i))) {
                    changed = true;
                    break;
                }
            }
        } else {
            changed = true;
        }
        // A change asks first, with text and positive button chosen by isClose; with no change it
        // leaves at once. Both paths set RESULT_CANCELED and, when isClose is set, delete the
        // whole camera cache directory, including files already in the strip.
        if (changed) {
            new KDialog.Builder(this).setTitle(R.string.tips)
                    .setMessageResId(isClose ? R.string.dynamic_upload_exit_tips : R.string.camera_back_tips)
                    .setPositiveButtonResId(isClose ? R.string.quit : R.string.camera_back_continue)
                    .setNegativeButtonResId(R.string.cancel).setCallback(new KDialog.ButtonCallback() {
                @Override
                public void onPositive(DialogInterface dialog) {
                    setCanceledResult();
                    CameraActivity.this.finish();
                    if (isClose) {
                        FileUtil.deleteDirectory(CachePaths.getDynamicCameraDir(CameraActivity.this));
                    }
                }
            }).create().show();
        } else {
            setCanceledResult();
            finish();
            if (isClose) {
                FileUtil.deleteDirectory(CachePaths.getDynamicCameraDir(this));
            }
        }
    }

    /**
     * Returns the portrait adapter's list as RESULT_OK; the landscape adapter holds the same
     * paths.
     */
    private void confirmSelection() {
        setOkResult(portraitAdapter.getPaths());
        finish();
    }

    /**
     * Does nothing until the fragment exists. Otherwise it flips flashOn, updates the icon and
     * passes the new state to the fragment with a false second argument.
     */
    private void toggleFlash() {
        if (cameraFragment == null) {
            return;
        }
        if (flashOn) {
            flashOn = false;
            updateFlashIcon();
            cameraFragment.setFlash(false, false);
        } else {
            flashOn = true;
            updateFlashIcon();
            cameraFragment.setFlash(true, false);
        }
    }

    private void openSample() {
        CameraSampleActivity.start(this, false);
    }

    /**
     * Accepts the shot: the controls come back and the path is appended to both adapters before
     * the thumbnail animation runs, because that animation reads the new item count to pick its
     * target slot. The preview is restarted as the overlay shrinks away.
     */
    private void showPreview() {
        flashImage.setVisibility(View.VISIBLE);
        albumImage.setVisibility(View.VISIBLE);
        centerTips.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(centerTips, View.VISIBLE);
        closeView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(closeView, View.VISIBLE);
        confirmView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(confirmView, View.VISIBLE);
        takeButtonLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(takeButtonLayout, View.VISIBLE);
        portraitAdapter.addPath(currentPhotoPath);
        // Each adapter is notified of an insert at its last index, matching addPath appending at
        // the end.
        portraitAdapter.notifyItemInserted(portraitAdapter.getItemCount() - 1);
        landscapeAdapter.addPath(currentPhotoPath);
        landscapeAdapter.notifyItemInserted(landscapeAdapter.getItemCount() - 1);
        updateConfirmUI();
        ScrollUtils.smoothScrollRecyclerView(portraitRecyclerView, portraitAdapter.getItemCount() - 1);
        ScrollUtils.smoothScrollRecyclerView(landscapeRecyclerView, landscapeAdapter.getItemCount() - 1);
        cameraFragment.restartPreview();
        startThumbnailAnimator();
    }

    private void openPortraitSample() {
        CameraSampleActivity.start(this, true);
    }

    /**
     * Drops the shot: the controls come back, the overlay and dim tips are hidden, the file at
     * currentPhotoPath is deleted, the path is cleared and the camera preview restarts.
     */
    private void discardPreview() {
        flashImage.setVisibility(View.VISIBLE);
        albumImage.setVisibility(View.VISIBLE);
        centerTips.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(centerTips, View.VISIBLE);
        closeView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(closeView, View.VISIBLE);
        confirmView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(confirmView, View.VISIBLE);
        takeButtonLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(takeButtonLayout, View.VISIBLE);
        takePictureLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(takePictureLayout, View.GONE);
        takePictureLayoutBg.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(takePictureLayoutBg, View.GONE);
        takePictureBottomLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(takePictureBottomLayout, View.GONE);
        landscapeDimTipsLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(landscapeDimTipsLayout, View.GONE);
        portraitDimTipsLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(portraitDimTipsLayout, View.GONE);
        takePictureImage.setImageDrawable(null);
        FileUtil.deleteFile(currentPhotoPath);
        currentPhotoPath = null;
        if (photoBitmap != null) {
            photoBitmap.recycle();
            photoBitmap = null;
        }
        cameraFragment.restartPreview();
    }

    /**
     * The limit is checked first, so a full strip shows the max-count tip even before the camera
     * is ready. A capture also needs mounted external storage and the free-byte threshold; failing
     * either shows the same not-enough-space toast.
     */
    private void onTakeClick() {
        if (portraitAdapter.getItemCount() >= maxCount) {
            showMaxCountTips();
            return;
        }
        if (cameraFragment == null) {
            return;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // At least 6 MB free space is required
            if (StorageUtil.getDataAvailableBytes(this) < 6291456L) {
                ToastUtils.showToastById(R.string.inner_sd_not_enough, null, Toast.LENGTH_SHORT, 1);
            } else {
                takePicture();
            }
        } else {
            ToastUtils.showToastById(R.string.inner_sd_not_enough, null, Toast.LENGTH_SHORT, 1);
        }
    }

    /**
     * Grows the view to 1.2 times its size over 100 ms while it is pressed. Cancelling the earlier
     * animations fires their listeners, which null the shared fields before the new ones are
     * assigned.
     */
    private void startPressAnimator(View view) {
        if (pressScaleXAnimator != null) {
            pressScaleXAnimator.cancel();
        }
        if (pressScaleYAnimator != null) {
            pressScaleYAnimator.cancel();
        }
        if (pressAnimator != null) {
            pressAnimator.cancel();
        }
        pressScaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0F, 1.2F);
        pressScaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0F, 1.2F);
        pressAnimator = new AnimatorSet();
        pressAnimator.setDuration(100L);
        pressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                pressScaleXAnimator = null;
                pressScaleYAnimator = null;
                pressAnimator = null;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                pressScaleXAnimator = null;
                pressScaleYAnimator = null;
                pressAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}
        });
        pressAnimator.play(pressScaleXAnimator).with(pressScaleYAnimator);
        pressAnimator.start();
    }

    /**
     * Sets the flash icon, loads both sample images and seeds both adapters from selectedPaths,
     * then updates the counters so the right empty or filled state shows before the camera starts.
     */
    private void setupAdapters() {
        updateFlashIcon();
        ImageLoader loader = ImageLoader.withActivity(this);
        ImageOptions defaultOptions = ImageLoader.loadingOptions;
        loader.displayResource(R.drawable.photograph_example_portrait_s, portraitSampleImage, defaultOptions);
        portraitAdapter = new PortraitCameraAdapter(this);
        portraitAdapter.setPaths(selectedPaths);
        portraitRecyclerView.setAdapter(portraitAdapter);
        ImageLoader.withActivity(this)
                .displayResource(R.drawable.photograph_example_landscape_s, landscapeSampleImage, defaultOptions);
        landscapeAdapter = new LandscapeCameraAdapter(this);
        landscapeAdapter.setPaths(selectedPaths);
        landscapeRecyclerView.setAdapter(landscapeAdapter);
        updateConfirmUI();
    }

    private void setCanceledResult() {
        setResult(Activity.RESULT_CANCELED);
    }

    /**
     * The path list goes back under KEY_SELECTED_PATHS with RESULT_OK.
     */
    private void setOkResult(ArrayList<String> paths) {
        Intent intent = new Intent();
        intent.putExtra(KEY_SELECTED_PATHS, paths);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * In landscape the portrait bar is made INVISIBLE, not GONE, so it keeps its measured height,
     * which the focus handler and showTakenPicture still read.
     */
    private void updateBottomLayout() {
        if (isPortrait) {
            portraitBottomLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(portraitBottomLayout, View.VISIBLE);
            landscapeBottomLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(landscapeBottomLayout, View.GONE);
        } else {
            portraitBottomLayout.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(portraitBottomLayout, View.INVISIBLE);
            landscapeBottomLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(landscapeBottomLayout, View.VISIBLE);
        }
    }

    /**
     * Grid lines appear in both cases. Without a working camera (no permission or no rear camera),
     * flash, center tips and shutter stay hidden, but album, close and confirm remain so a
     * selection can still be made from the album.
     */
    private void showControls(boolean cameraReady) {
        View gridLine0 = findViewById(R.id.grid_line_0);
        gridLine0.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(gridLine0, View.VISIBLE);
        View gridLine1 = findViewById(R.id.grid_line_1);
        gridLine1.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(gridLine1, View.VISIBLE);
        if (cameraReady) {
            flashImage.setVisibility(View.VISIBLE);
            albumImage.setVisibility(View.VISIBLE);
            centerTips.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(centerTips, View.VISIBLE);
            closeView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(closeView, View.VISIBLE);
            confirmView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(confirmView, View.VISIBLE);
            takeButtonLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(takeButtonLayout, View.VISIBLE);
            updateBottomLayout();
        } else {
            flashImage.setVisibility(View.GONE);
            albumImage.setVisibility(View.VISIBLE);
            centerTips.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(centerTips, View.GONE);
            closeView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(closeView, View.VISIBLE);
            confirmView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(confirmView, View.VISIBLE);
            takeButtonLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(takeButtonLayout, View.GONE);
            updateBottomLayout();
        }
    }

    /**
     * Shows the max-count tip for the current orientation and fades out the other. It cancels any
     * pending hide and schedules a new one for 2300 ms. On first use the landscape tip is offset
     * by minus half the portrait tip's width plus 4 dp and rotated 90 degrees about its bottom
     * center; a 400 px tip gives a margin of -200 px plus 4 dp.
     */
    private void showMaxCountTips() {
        if (firstMaxCountTip) {
            firstMaxCountTip = false;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) landscapeMaxCountTipsLayout.getLayoutParams();
            layoutParams.setMargins(-portraitMaxCountTipsLayout.getWidth() / 2 + DisplayUtils.dip2px(this, 4.0F),
                    layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
            landscapeMaxCountTipsLayout.setPivotX(portraitMaxCountTipsLayout.getWidth() / 2);
            landscapeMaxCountTipsLayout.setPivotY(portraitMaxCountTipsLayout.getHeight());
            landscapeMaxCountTipsLayout.setRotation(90.0F);
        }
        if (hideTipsTask != null) {
            portraitMaxCountTipsLayout.removeCallbacks(hideTipsTask);
            hideTipsTask = null;
        }
        if (isPortrait) {
            ViewAnimUtil.fadeOutWithAnim(this, landscapeMaxCountTipsLayout, R.anim.camera_max_count_tips_out_landscape);
            ViewAnimUtil.fadeInWithAnim(this, portraitMaxCountTipsLayout, R.anim.camera_max_count_tips_in);
        } else {
            ViewAnimUtil.fadeOutWithAnim(this, portraitMaxCountTipsLayout, R.anim.camera_max_count_tips_out);
            ViewAnimUtil.fadeInWithAnim(this, landscapeMaxCountTipsLayout, R.anim.camera_max_count_tips_in_landscape);
        }
        hideTipsTask = new Runnable() {
            @Override
            public void run() {
                if (CameraActivity.this.isDestroyed()) {
                    return;
                }
                // A runnable that has been replaced by a newer tip finds hideTipsTask pointing
                // elsewhere and returns without hiding anything.
                if (hideTipsTask != this) {
                    return;
                }
                ViewAnimUtil.fadeOutWithAnim(CameraActivity.this, portraitMaxCountTipsLayout,
                        R.anim.camera_max_count_tips_out);
                ViewAnimUtil.fadeOutWithAnim(CameraActivity.this, landscapeMaxCountTipsLayout,
                        R.anim.camera_max_count_tips_out_landscape);
                hideTipsTask = null;
            }
        };
        portraitMaxCountTipsLayout.postDelayed(hideTipsTask, 2300L);
    }

    /**
     * Sizes the overlay image to the overlay's content area. Before the overlay has been measured,
     * that area is worked out from camera_layout minus the portrait bar, margins and padding. In
     * landscape, width and height are swapped and the image and both buttons are rotated 90
     * degrees. The pop animation is used only for a fresh shot, not for a rotation re-layout.
     */
    private void showTakenPicture(boolean animate) {
        int contentWidth;
        int contentHeight;
        if (takePictureLayout.getWidth() <= 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) takePictureLayout.getLayoutParams();
            contentWidth = cameraLayout.getWidth() - layoutParams.leftMargin - layoutParams.rightMargin
                    - takePictureLayout.getPaddingLeft() - takePictureLayout.getPaddingRight();
            contentHeight = cameraLayout.getHeight() - portraitBottomLayout.getHeight() - layoutParams.topMargin
                    - layoutParams.bottomMargin - takePictureLayout.getPaddingTop() - takePictureLayout.getPaddingBottom();
        } else {
            contentWidth = takePictureLayout.getWidth() - takePictureLayout.getPaddingLeft()
                    - takePictureLayout.getPaddingRight();
            contentHeight = takePictureLayout.getHeight() - takePictureLayout.getPaddingTop()
                    - takePictureLayout.getPaddingBottom();
        }
        if (isPortrait) {
            ViewGroup.LayoutParams layoutParams = takePictureImage.getLayoutParams();
            layoutParams.width = contentWidth;
            layoutParams.height = contentHeight;
            takePictureImage.setRotation(0.0F);
            takePictureRetakeView.setRotation(0.0F);
            takePictureConfirmView.setRotation(0.0F);
        } else {
            ViewGroup.LayoutParams layoutParams = takePictureImage.getLayoutParams();
            layoutParams.width = contentHeight;
            layoutParams.height = contentWidth;
            takePictureImage.setRotation(90.0F);
            takePictureRetakeView.setRotation(90.0F);
            takePictureConfirmView.setRotation(90.0F);
        }
        takePictureLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(takePictureLayout, View.VISIBLE);
        takePictureLayoutBg.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(takePictureLayoutBg, View.VISIBLE);
        takePictureBottomLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(takePictureBottomLayout, View.VISIBLE);
        if (animate) {
            // The confirm button is hidden first and made visible from onAnimationStart, so it
            // first appears at 0.7 scale and grows to full size over 200 ms.
            takePictureConfirmView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(takePictureConfirmView, View.GONE);
            long duration = 200;
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(takePictureConfirmView, "scaleX", 0.7F, 1.0F)
                    .setDuration(duration);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(takePictureConfirmView, "scaleY", 0.7F, 1.0F)
                    .setDuration(duration);
            previewAnimator = new AnimatorSet();
            previewAnimator.playTogether(scaleXAnimator, scaleYAnimator);
            previewAnimator.setDuration(duration);
            previewAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    takePictureConfirmView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(takePictureConfirmView, View.VISIBLE);
                }
            });
            previewAnimator.start();
        }
    }

    /**
     * Binds every view and listener. It must run after maxCount is read, since both tip texts are
     * formatted with that value.
     */
    private void findViews() {
        cameraLayout = findViewById(R.id.camera_layout);
        focusLayout = findViewById(R.id.camera_focus_layout);
        centerTips = findViewById(R.id.center_tips);
        centerTipsText = (TextView) findViewById(R.id.center_tips_text);
        portraitBottomLayout = findViewById(R.id.portrait_bottom_layout);
        portraitSampleImage = (ImageView) findViewById(R.id.portrait_sample_imageview);
        portraitSampleTextLayout = findViewById(R.id.portrait_sample_text_layout);
        portraitRecyclerView = (RecyclerView) findViewById(R.id.portrait_RecyclerView);
        portraitCountText = (TextView) findViewById(R.id.portrait_image_count_textview);
        landscapeBottomLayout = findViewById(R.id.landscape_bottom_layout);
        landscapeSampleImage = (ImageView) findViewById(R.id.landsacpe_sample_imageview);
        landscapeSampleTextLayout = findViewById(R.id.landscape_sample_text_layout);
        landscapeRecyclerView = (RecyclerView) findViewById(R.id.landscape_RecyclerView);
        landscapeCountText = (TextView) findViewById(R.id.landscape_image_count_textview);
        flashImage = (ImageView) findViewById(R.id.flash_image);
        albumImage = (ImageView) findViewById(R.id.album_image);
        closeView = findViewById(R.id.close_view);
        confirmView = findViewById(R.id.confirm_view);
        takeButtonLayout = findViewById(R.id.take_button_layout);
        portraitDimTipsLayout = findViewById(R.id.portrait_dim_tips_layout);
        landscapeDimTipsLayout = findViewById(R.id.landscape_dim_tips_layout);
        portraitMaxCountTipsLayout = findViewById(R.id.portrait_max_count_tips_layout);
        portraitMaxCountTipsText = (TextView) findViewById(R.id.portrait_max_count_tips_textview);
        portraitMaxCountTipsText.setText(getString(R.string.camera_upload_max_count_tips, Integer.valueOf(maxCount)));
        landscapeMaxCountTipsLayout = findViewById(R.id.landscape_max_count_tips_layout);
        landscapeMaxCountTipsText = (TextView) findViewById(R.id.landscape_max_count_tips_textview);
        landscapeMaxCountTipsText.setText(getString(R.string.camera_upload_max_count_tips, Integer.valueOf(maxCount)));
        takePictureLayout = findViewById(R.id.toke_picture_layout);
        takePictureLayoutBg = findViewById(R.id.toke_picture_layout_bg);
        takePictureImage = (ImageView) findViewById(R.id.toke_picture_imageview);
        takePictureBottomLayout = findViewById(R.id.toke_picture_bottom_layout);
        takePictureRetakeView = findViewById(R.id.toke_picture_retake_view);
        takePictureConfirmView = findViewById(R.id.toke_picture_confirm_view);
        // The portrait strip scrolls horizontally and the landscape strip vertically, because the
        // landscape bar is laid out unrotated and then turned.
        portraitRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A change duration of 0 stops the item animator from cross-fading changed rows in either
        // strip.
        portraitRecyclerView.getItemAnimator().setChangeDuration(0L);
        landscapeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        landscapeRecyclerView.getItemAnimator().setChangeDuration(0L);
        noPermissionLayout = findViewById(R.id.camera_no_permission_layout);
        noPermissionBack = findViewById(R.id.camera_no_permission_back);
        noPermissionTipsText = (TextView) findViewById(R.id.camera_no_permission_tips_text);
        noPermissionClickText = (TextView) findViewById(R.id.camera_no_permission_click_text);
        noPermissionTipsText.setText(R.string.camera_no_permission_upload_paper);
        noPermissionLayout.setOnClickListener(clickListener);
        noPermissionClickText.setOnClickListener(clickListener);
        noPermissionBack.setOnClickListener(clickListener);
        portraitSampleImage.setOnClickListener(clickListener);
        landscapeSampleImage.setOnClickListener(clickListener);
        flashImage.setOnClickListener(clickListener);
        albumImage.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        confirmView.setOnClickListener(clickListener);
        takeButtonLayout.setOnClickListener(clickListener);
        takePictureRetakeView.setOnClickListener(clickListener);
        takePictureConfirmView.setOnClickListener(clickListener);
        takePictureBottomLayout.setOnClickListener(clickListener);
        // The press scale animation plays only below the limit. Returning false lets the event
        // continue, so the debounced click still fires and onTakeClick shows the tip when the
        // strip is full.
        takeButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (portraitAdapter.getItemCount() >= maxCount) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startPressAnimator(takeButtonLayout);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    startReleaseAnimator(takeButtonLayout);
                }
                return false;
            }
        });
        // Confirm on the overlay gets the same press and release scaling; it returns false so the
        // click is still delivered.
        takePictureConfirmView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startPressAnimator(takePictureConfirmView);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    startReleaseAnimator(takePictureConfirmView);
                }
                return false;
            }
        });
    }

    // Moves the taken picture into its place in the thumbnail list
    private void startThumbnailAnimator() {
        // Portrait case: the thumbnail width is (bar height - 2*dp_8) * 0.798, and the target slot
        // is that width plus dp_4 on each side. With a 720 px bar, dp_8 = 24 and dp_4 = 12, the
        // width is 536 and the slot is 560. For item count n the left offset is (n-1)*536 + n*12,
        // so n = 1 gives 12 px.
        if (thumbnailAnimator != null) {
            thumbnailAnimator.cancel();
            thumbnailAnimator = null;
        }
        if (isPortrait) {
            int spacing = getResources().getDimensionPixelSize(R.dimen.dp_4);
            int thumbWidth = (int) ((portraitBottomLayout.getHeight() - getResources().getDimensionPixelSize(R.dimen.dp_8) * 2)
                    * 0.798);
            int targetHeight = portraitBottomLayout.getHeight();
            int targetWidth = spacing * 2 + thumbWidth;
            int imageHeight = takePictureImage.getHeight();
            int imageWidth = takePictureImage.getWidth();
            // The pivot is the top-left corner, so scaling shrinks toward that corner while the
            // translation moves it to the slot's left edge at the top of the bar.
            takePictureLayout.setPivotX(0.0F);
            takePictureLayout.setPivotY(0.0F);
            long duration = 250;
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(takePictureLayout, "scaleX",
                    1.0F, targetWidth * 1.0F / imageWidth).setDuration(duration);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(takePictureLayout, "scaleY",
                    1.0F, targetHeight * 1.0F / imageHeight).setDuration(duration);
            int left = takePictureLayout.getLeft();
            int top = takePictureLayout.getTop();
            int targetTop = cameraLayout.getHeight() - portraitBottomLayout.getHeight();
            int itemCount = portraitAdapter.getItemCount();
            int offset = (itemCount - 1) * thumbWidth + itemCount * spacing;
            // When the slot would run past the right edge, the overlay lands at the far right
            // instead. With n = 3 the offset is 1108, and 536+1108+12 is greater than 1080, so the
            // target is 1080-560 = 520.
            int targetLeft = thumbWidth + offset + spacing > cameraLayout.getWidth()
                    ? cameraLayout.getWidth() - targetWidth : offset;
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(takePictureLayout, "translationX",
                    0.0F, targetLeft - left).setDuration(duration);
            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(takePictureLayout, "translationY",
                    0.0F, targetTop - top).setDuration(duration);
            thumbnailAnimator = new AnimatorSet();
            thumbnailAnimator.playTogether(scaleXAnimator, scaleYAnimator, translationXAnimator, translationYAnimator);
            thumbnailAnimator.setDuration(duration);
            // The end listener hides the overlay and resets its scale and translation to identity,
            // so the next shot starts from an unshifted layout. It runs on cancel too, because
            // cancel also fires onAnimationEnd.
            thumbnailAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    takePictureLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(takePictureLayout, View.GONE);
                    takePictureLayoutBg.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(takePictureLayoutBg, View.GONE);
                    landscapeDimTipsLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(landscapeDimTipsLayout, View.GONE);
                    portraitDimTipsLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(portraitDimTipsLayout, View.GONE);
                    takePictureLayout.setScaleX(1.0F);
                    takePictureLayout.setScaleY(1.0F);
                    takePictureLayout.setTranslationX(0.0F);
                    takePictureLayout.setTranslationY(0.0F);
                    takePictureImage.setImageDrawable(null);
                    takePictureBottomLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(takePictureBottomLayout, View.GONE);
                }
            });
            thumbnailAnimator.start();
        } else {
            // Landscape case: the thumbnail size is (landscape bar width - 2*dp_8) / 1.254, where
            // that width is the value set in onPreviewSizeChanged before rotation. The overlay is
            // pivoted on its right edge and placed from the right of camera_layout, with the same
            // rule for overflow.
            int spacing = getResources().getDimensionPixelSize(R.dimen.dp_4);
            int thumbHeight = (int) ((landscapeBottomLayout.getWidth() - getResources().getDimensionPixelSize(R.dimen.dp_8) * 2)
                    / 1.254);
            int bottomWidth = landscapeBottomLayout.getWidth();
            int targetWidth = spacing * 2 + thumbHeight;
            int imageHeight = takePictureImage.getHeight();
            int imageWidth = takePictureImage.getWidth();
            takePictureLayout.setPivotX(takePictureLayout.getWidth());
            takePictureLayout.setPivotY(0.0F);
            long duration = 250;
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(takePictureLayout, "scaleX",
                    1.0F, targetWidth * 1.0F / imageWidth).setDuration(duration);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(takePictureLayout, "scaleY",
                    1.0F, bottomWidth * 1.0F / imageHeight).setDuration(duration);
            int right = takePictureLayout.getRight();
            int top = takePictureLayout.getTop();
            int targetTop = cameraLayout.getHeight() - landscapeBottomLayout.getWidth();
            int itemCount = landscapeAdapter.getItemCount();
            int offset = (itemCount - 1) * thumbHeight + itemCount * spacing;
            int targetOffset = thumbHeight + offset + spacing > cameraLayout.getWidth()
                    ? cameraLayout.getWidth() - targetWidth : offset;
            int targetRight = cameraLayout.getWidth() - targetOffset;
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(takePictureLayout, "translationX",
                    0.0F, targetRight - right).setDuration(duration);
            ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(takePictureLayout, "translationY",
                    0.0F, targetTop - top).setDuration(duration);
            thumbnailAnimator = new AnimatorSet();
            thumbnailAnimator.playTogether(scaleXAnimator, scaleYAnimator, translationXAnimator, translationYAnimator);
            thumbnailAnimator.setDuration(duration);
            thumbnailAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    takePictureLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(takePictureLayout, View.GONE);
                    takePictureLayoutBg.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(takePictureLayoutBg, View.GONE);
                    landscapeDimTipsLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(landscapeDimTipsLayout, View.GONE);
                    portraitDimTipsLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(portraitDimTipsLayout, View.GONE);
                    takePictureLayout.setScaleX(1.0F);
                    takePictureLayout.setScaleY(1.0F);
                    takePictureLayout.setTranslationX(0.0F);
                    takePictureLayout.setTranslationY(0.0F);
                    takePictureImage.setImageDrawable(null);
                    takePictureBottomLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(takePictureBottomLayout, View.GONE);
                }
            });
            thumbnailAnimator.start();
        }
    }

    /**
     * Scales the view back from 1.2 to 1 over 150 ms, first cancelling a press animation that may
     * still be running so the two never fight over the same view.
     */
    private void startReleaseAnimator(View view) {
        if (pressScaleXAnimator != null) {
            pressScaleXAnimator.cancel();
        }
        if (pressScaleYAnimator != null) {
            pressScaleYAnimator.cancel();
        }
        if (pressAnimator != null) {
            pressAnimator.cancel();
        }
        pressScaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.2F, 1.0F);
        pressScaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.2F, 1.0F);
        pressAnimator = new AnimatorSet();
        pressAnimator.setDuration(150L);
        pressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                pressScaleXAnimator = null;
                pressScaleYAnimator = null;
                pressAnimator = null;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                pressScaleXAnimator = null;
                pressScaleYAnimator = null;
                pressAnimator = null;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {}

            @Override
            public void onAnimationStart(Animator animator) {}
        });
        pressAnimator.play(pressScaleXAnimator).with(pressScaleYAnimator);
        pressAnimator.start();
    }

    private void updateFlashIcon() {
        if (flashOn) {
            flashImage.setImageResource(R.drawable.selector_camera_flash_on);
        } else {
            flashImage.setImageResource(R.drawable.selector_camera_flash_off);
        }
    }

    /**
     * Launches with request code 1006 and no transition animation. The caller receives RESULT_OK
     * with KEY_SELECTED_PATHS, or RESULT_CANCELED with no data.
     */
    public static void startForResult(Activity activity, ArrayList<String> selectedPaths, boolean isClose) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putStringArrayListExtra(KEY_SELECTED_PATHS, selectedPaths);
        intent.putExtra("is_close", isClose);
        activity.startActivityForResult(intent, 1006);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Request code 1030 with key "path_list" (the preview) or 1002 with the album's
     * KEY_SELECTED_PATHS replaces the whole selection in both adapters, which keeps them in step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result that is not OK, leaves the selection as it was. On a
        // match, both adapters get the returned list in full and the counters are redrawn.
        if ((1030 == requestCode || 1002 == requestCode) && Activity.RESULT_OK == resultCode) {
            ArrayList<String> pathList = data.getStringArrayListExtra(1030 == requestCode ? "path_list" : AlbumActivity.KEY_SELECTED_PATHS);
            portraitAdapter.setPaths(pathList);
            portraitAdapter.notifyDataSetChanged();
            landscapeAdapter.setPaths(pathList);
            landscapeAdapter.notifyDataSetChanged();
            updateConfirmUI();
        }
    }

    @Override
    public void onBackPressed() {
        // Back during the overlay acts as retake, deleting the shot; otherwise it goes through the
        // same exit check as the close button.
        if (takePictureLayout.getVisibility() == View.VISIBLE) {
            discardPreview();
        } else {
            exitCamera();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The order matters: maxCount is read before findViews, views exist before they are
        // hidden, and the adapters are seeded before the camera starts. Every control stays hidden
        // until onPreviewSizeChanged calls showControls.
        setContentView(R.layout.activity_camera);
        maxCount = getResources().getInteger(R.integer.dynamic_image_max_count);
        initData(bundle);
        findViews();
        centerTips.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(centerTips, View.GONE);
        flashImage.setVisibility(View.GONE);
        albumImage.setVisibility(View.GONE);
        closeView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(closeView, View.GONE);
        confirmView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(confirmView, View.GONE);
        takeButtonLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(takeButtonLayout, View.GONE);
        View gridLine0 = findViewById(R.id.grid_line_0);
        gridLine0.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(gridLine0, View.GONE);
        View gridLine1 = findViewById(R.id.grid_line_1);
        gridLine1.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(gridLine1, View.GONE);
        portraitBottomLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(portraitBottomLayout, View.GONE);
        landscapeBottomLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(landscapeBottomLayout, View.GONE);
        takePictureLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(takePictureLayout, View.GONE);
        takePictureLayoutBg.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(takePictureLayoutBg, View.GONE);
        takePictureBottomLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(takePictureBottomLayout, View.GONE);
        setupAdapters();
        // Only logs whether the device supports the camera2 API; the branch below depends on
        // hasCamera alone.
        boolean isCamera2 = CameraHelper.hasCamera2(this);
        LogUtils.logDebug("CameraActivity", "camera2: " + isCamera2);
        BuglyLog.i("CameraActivity", "camera2: " + isCamera2);
        // Without a camera the permission request is skipped and only the album path stays
        // available, with a long toast.
        if (CameraHelper.hasCamera(this)) {
            requestCameraPermissions();
        } else {
            showControls(false);
            ToastUtils.showToastById(R.string.camera_no_rear_tips, null, Toast.LENGTH_LONG, 1);
        }
    }

    @Override
    protected void onPause() {
        // The flash is switched off through the fragment on pause without changing flashOn, so
        // onResume can turn it back on.
        super.onPause();
        if (cameraFragment != null) {
            cameraFragment.setFlash(false, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks both permissions after a denial, typically on return from the settings page.
        // With both granted the camera is built; otherwise the no-permission page stays.
        if (permissionDenied) {
            boolean isCamera2 = CameraHelper.hasCamera2(this);
            LogUtils.logDebug("CameraActivity", "camera2: " + isCamera2);
            BuglyLog.i("CameraActivity", "camera2: " + isCamera2);
            if (CameraHelper.hasCamera(this)) {
                if (PermissionUtils.hasPermission(this, "android.permission.CAMERA")
                        && PermissionUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    setupCamera();
                } else {
                    noPermissionLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(noPermissionLayout, View.VISIBLE);
                }
            } else {
                showControls(false);
                ToastUtils.showToastById(R.string.camera_no_rear_tips, null, Toast.LENGTH_LONG, 1);
            }
        }
        if (flashOn) {
            if (cameraFragment != null) {
                cameraFragment.setFlash(true, false);
            }
        }
        // Builds a camera whose setup was deferred because permission was granted while the screen
        // was not resumed.
        if (permissionsGranted && cameraFragment == null) {
            setupCamera();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // Saves a separate copy of the live selection and isClose. initialPaths is not saved,
        // because initData rebuilds it from the intent.
        super.onSaveInstanceState(bundle);
        ArrayList<String> paths = new ArrayList<>();
        for (String path : portraitAdapter.getPaths()) {
            paths.add(path);
        }
        bundle.putStringArrayList(KEY_SELECTED_PATHS, paths);
        bundle.putBoolean("is_close", isClose);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        if (hideTipsTask != null) {
            portraitMaxCountTipsLayout.removeCallbacks(hideTipsTask);
            hideTipsTask = null;
        }
        if (orientationAnimator != null) {
            orientationAnimator.cancel();
            orientationAnimator = null;
        }
        if (focusAnimator != null) {
            focusAnimator.cancel();
            focusAnimator = null;
        }
        if (thumbnailAnimator != null) {
            thumbnailAnimator.cancel();
            thumbnailAnimator = null;
        }
        if (previewAnimator != null) {
            previewAnimator.cancel();
            previewAnimator = null;
        }
        if (pressAnimator != null) {
            pressAnimator.cancel();
            pressAnimator = null;
        }
        portraitSampleImage.setImageDrawable(null);
        landscapeSampleImage.setImageDrawable(null);
        portraitRecyclerView.setAdapter(null);
        landscapeRecyclerView.setAdapter(null);
        takePictureImage.setImageDrawable(null);
    }

    /**
     * Fragment variant of the launcher: the result goes to the fragment under code 1006, and the
     * transition is suppressed on its host activity.
     */
    public static void startForResult(Fragment fragment, ArrayList<String> selectedPaths, boolean isClose) {
        Intent intent = new Intent(fragment.getContext(), CameraActivity.class);
        intent.putStringArrayListExtra(KEY_SELECTED_PATHS, selectedPaths);
        intent.putExtra("is_close", isClose);
        fragment.startActivityForResult(intent, 1006);
        fragment.getActivity().overridePendingTransition(0, 0);
    }
}
