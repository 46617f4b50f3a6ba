/*
 * Watches the media store for new images. When a freshly written file's path looks like a
 * screenshot, it shows a bottom dialog over the top activity with share and feedback actions. Two
 * content observers, one for each image table, feed onChange, which resolves the row's file path
 * and drops files modified more than 4 seconds ago or repeating the last path. It then hides the
 * keyboard and shows the dialog 200 ms later. The dialog closes itself after 4 seconds unless a
 * button is tapped first, and feedback without a login goes through the login screen and an
 * activity-result observer. register and unregister attach and detach both observers on the
 * application's content resolver; one instance is shared through getInstance.
 */
package com.syvatro.live.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.syvatro.live.common.activity.ActivityStack;
import com.syvatro.live.common.activity.BaseActivity;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.share.ShareChannel;
import com.syvatro.live.common.share.ShareRequest;
import com.syvatro.live.control.me.activity.FeedbackActivity;
import com.syvatro.live.control.user.LoginByCaptchaAty;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.prefs.LoginPrefs;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.syvatro.xhwx.comm.util.LazyValue;
import com.evdeto.wx.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 截屏监听
 */

public class ScreenshotMonitor {

    /**
     * Auto-dismiss timer for the current dialog; it is cancelled when a new screenshot is
     * scheduled, when a button is tapped or when the hosting activity is released.
     */
    private CountDownTimer dismissTimer;

    /**
     * Path of the last screenshot shown, used to ignore repeated notifications for the same file;
     * only the branch where permission was already granted sets it.
     */
    private String lastPath;

    /**
     * Built on the thread that creates the instance, which must have a Looper; both observers
     * deliver onChange on it.
     */
    private Handler handler = new Handler();

    private ContentObserver internalObserver = new ScreenshotObserver(handler);
    private ContentObserver externalObserver = new ScreenshotObserver(handler);

    /**
     * Dialog currently shown, or null; it is reset to null each time it is dismissed.
     */
    private CommonDialog shareDialog;


    private class ScreenshotObserver extends ContentObserver {

        public ScreenshotObserver(Handler handler) {
            super(handler);
        }


        @Override
        public void onChange(boolean selfChange, final Uri uri) {
            super.onChange(selfChange, uri);
            if (hasStoragePermission()) {
                String path = queryDataPath(BaseApplication.getApplication(), uri);
                if (isScreenshotPath(path)) {
                    // 只处理刚生成的截图
                    if (System.currentTimeMillis() - new File(path).lastModified() > 4000) {
                        // Example: a file last modified 5000 ms ago is past the 4000 ms window and
                        // is skipped, so changes to old screenshots show nothing.
                        return;
                    }
                    // A notification repeated for the same path shows the dialog only once.
                    if (!TextUtils.equals(lastPath, path)) {
                        lastPath = path;
                        scheduleScreenshotShow(path);
                    }
                }
            } else {
                // Without read permission the path cannot be queried, so the permission is
                // requested with code 101; on success the path is queried again and shown without
                // the age and repeat checks.
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                PermissionUtils.requestPermissions(permissions, 101, new PermissionUtils.PermissionCallback() {

                    @Override
                    public void onSuccess(List<String> permission) {
                        String path = queryDataPath(BaseApplication.getApplication(), uri);
                        if (isScreenshotPath(path)) {
                            scheduleScreenshotShow(path);
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissionList, List<String> everDeniedPermissionList) {

                    }
                });
                // Runs right after the request is issued, not after the user answers it.
                onPermissionDenied();
            }
        }
    }

    /**
     * Reads the DATA column, the file path, from the first row of the changed URI; returns null
     * when the cursor is null or empty, or when anything is thrown.
     */
    private String queryDataPath(Context context, Uri uri) {
        try {
            ContentResolver cr = context.getContentResolver();
            String[] projection = {MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATA};
            Cursor cursor = cr.query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String data = cursor.getString(dataIndex);
                cursor.close();
                return data;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Matched as substrings of the lower-cased path, so for example a path containing
     * Screen_Capture qualifies.
     */
    private static final String[] SCREENSHOT_KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };

    public static ScreenshotMonitor getInstance() {
        return INSTANCE_HOLDER.getValue();
    }

    /**
     * createValue supplies the single shared instance that getInstance returns.
     */
    private static final LazyValue<ScreenshotMonitor> INSTANCE_HOLDER = new LazyValue<ScreenshotMonitor>() {
        @Override
        protected ScreenshotMonitor createValue() {
            return new ScreenshotMonitor();
        }
    };

    private boolean hasStoragePermission() {
        BaseApplication application = BaseApplication.getApplication();
        // With no application yet the permission cannot be checked, so it is treated as not
        // granted.
        if (application == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(BaseApplication.getApplication()
                , Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isScreenshotPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        path = path.toLowerCase();
        for (String keyWord : SCREENSHOT_KEYWORDS) {
            if (path.contains(keyWord)) {
                return true;
            }
        }
        return false;
    }

    private void onPermissionDenied() {
    }

    /**
     * 截图弹窗 点击分享或弹出Dialog 的逻辑
     */
    private void scheduleScreenshotShow(final String path) {
        // The previous timer is cancelled so it cannot close the new dialog early; the dialog is
        // then shown 200 ms after the keyboard is hidden, on a handler for the current thread's
        // Looper.
        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
        KeyboardUtils.hideSoftInput(ActivityStack.getInstance().getTopActivity());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showScreenshotDialog(path);
            }
        }, 200);
    }

    /**
     * 打开截图反馈页 登录拦截
     */
    private void openFeedbackAfterLogin(BaseActivity activity, final String path) {
        // The observer runs when this activity gets a result for request code 1023, and it opens
        // feedback only if the user is logged in by then.
        activity.registerActivityResultObserver(1023, new BaseActivity.ActivityResultObserver() {
            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == 1023 && AccountManager.getInstance().hasUserLogined()) {
                    FeedbackActivity.start(ActivityStack.getInstance().getTopActivity(), path);
                }
            }
        });
    }

    /**
     * 截图弹窗
     */
    private void showScreenshotDialog(final String path) {
        final BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        // A missing or finishing top activity means no dialog and no timer.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Started before the dialog exists; its single 4000 ms tick does nothing, and onFinish
        // closes whatever dialog is current at that moment.
        dismissTimer = new CountDownTimer(4000, 4000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                shareDialog = null;
            }
        }.start();
        // A dialog from an earlier screenshot is closed before the new one replaces it.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        View layout;
        int height;
        // Each orientation has its own layout and its own height dimension, read from the
        // application's resources.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layout = LayoutInflater.from(activity).inflate(R.layout.view_screenshot_landscape, null);
            height = BaseApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dp_248);
        } else {
            layout = LayoutInflater.from(activity).inflate(R.layout.view_screenshot_portrait, null);
            height = BaseApplication.getApplication().getResources().getDimensionPixelSize(R.dimen.dp_150);
        }
        shareDialog = builder.setContentView(layout).setGravity(Gravity.BOTTOM).setHeight(height).create();
        ImageView img = layout.findViewById(R.id.screenshot_share_iv);
        View shareLayout = layout.findViewById(R.id.screenshot_share_tv);
        shareLayout.setTag(shareDialog);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping share cancels the timer and closes the dialog, then opens sharing for
                // the screenshot path with four channels and share type 2.
                if (dismissTimer != null) {
                    dismissTimer.cancel();
                }
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                    shareDialog = null;
                }
                new ShareRequest.ShareRequestBuilder(ActivityStack.getInstance().getTopActivity()).imagePath(path).channels(ShareChannel.WECHAT_TIMELINE, ShareChannel.WECHAT_SESSION, ShareChannel.QQ_SESSION, ShareChannel.QQ_ZONE).shareType(2).show();
            }
        });
        View feedbackTV = layout.findViewById(R.id.screenshot_feedback_iv);
        feedbackTV.setTag(shareDialog);
        feedbackTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissTimer != null) {
                    dismissTimer.cancel();
                }
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                    shareDialog = null;
                }
                //需要被动拦截登录
                if (AccountManager.getInstance().hasUserLogined()) {
                    FeedbackActivity.start(ActivityStack.getInstance().getTopActivity(), path);
                } else {
                    ToastUtils.showToastById(R.string.feedbak_afterlogin, null, Toast.LENGTH_SHORT, 1);
                    // Without a login, a login screen is opened and observed unless one is already
                    // on top. In that case the observer goes on the second activity from the top,
                    // and with fewer than two activities nothing is registered.
                    if (!(ActivityStack.getInstance().getTopActivity() instanceof LoginByPasswordAty) && !(ActivityStack.getInstance().getTopActivity() instanceof LoginByCaptchaAty)) {
                        LoginByPasswordAty.startForResult(ActivityStack.getInstance().getTopActivity(), LoginPrefs.getLoginPhoneNum());
                        openFeedbackAfterLogin(ActivityStack.getInstance().getTopActivity(), path);
                    } else {
                        Stack<BaseActivity> activityStack = ActivityStack.getInstance().getActivities();
                        if (activityStack.size() >= 2) {
                            BaseActivity activity = activityStack.get(activityStack.size() - 2);
                            openFeedbackAfterLogin(activity, path);
                        }
                    }
                }
            }
        });
        // The screenshot file is loaded into the preview image through the app's image loader.
        ImageLoader.withFragmentActivity(activity).displayUrl(path, img, ImageLoader.loadingOptions);

        shareDialog.show();
        // When the activity is released the timer is cancelled, so onFinish no longer runs for
        // that activity's dialog.
        activity.addOnReleaseListener(new BaseActivity.OnReleaseListener() {
            @Override
            public void onRelease() {
                if (dismissTimer != null) {
                    dismissTimer.cancel();
                }
            }
        });
    }

    public void register() {
        ContentResolver resolver = BaseApplication.getApplication().getContentResolver();
        // notifyForDescendants is true so that notifications for single image URIs reach onChange.
        resolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                true, internalObserver);
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, externalObserver);
    }

    /**
     * Removes both observers registered by register.
     */
    public void unregister() {
        ContentResolver resolver = BaseApplication.getApplication().getContentResolver();
        resolver.unregisterContentObserver(internalObserver);
        resolver.unregisterContentObserver(externalObserver);
    }
}
