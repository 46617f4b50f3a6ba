/*
 * Settings screen that shows rows for password, phone, upgrade, cache, eye protection, DNS,
 * decoder and WeChat binding, and sends each tap to the matching action. onCreate looks up the
 * views, wires one shared click listener, the switch listeners and the spinning cache animator,
 * then asks the server for the WeChat binding state. onResume refreshes the login-dependent rows,
 * the upgrade label and the cache size each time the page comes back. Cache sizing and clearing
 * run on new background threads and report back on the main thread through two subscriber fields;
 * each run replaces its field, and releaseResources unsubscribes both. The cache size label also
 * serves as state, because clearCache reads its text to decide whether there is anything to clear.
 */
package com.syvatro.live.control.me.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.syvatro.live.account.WeChatBinder;
import com.syvatro.live.common.activity.ActivityStack;
import com.syvatro.live.common.activity.BaseTitleBarActivity;
import com.syvatro.live.common.activity.TitleWebActivity;
import com.syvatro.live.common.activity.WebActivity;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.widget.DebouncedClickListener;
import com.syvatro.live.control.eyeprotect.EyeProtectionManager;
import com.syvatro.live.control.eyeprotect.EyeProtectionCountdownSelector;
import com.syvatro.live.control.learningtree.view.SwitchButton;
import com.syvatro.live.control.user.LoginByPasswordAty;
import com.syvatro.live.control.user.PreChangePhoneAty;
import com.syvatro.live.control.user.SetPasswordActivity;
import com.syvatro.live.control.user.UserAgreementActivity;
import com.syvatro.live.holder.SyncMarker;
import com.syvatro.live.j.network.HttpDnsHelper;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.prefs.LoginPrefs;
import com.syvatro.live.domain.response.WeChatUnionIdResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.user.HasPassWord;
import com.syvatro.live.util.AppInfoUtils;
import com.syvatro.live.util.CachePaths;
import com.syvatro.live.util.CommonDialog;
import com.syvatro.live.util.DateUtil;
import com.syvatro.live.util.FileSizeFormatter;
import com.syvatro.live.util.FileUtil;
import com.syvatro.live.util.LogUtils;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.xhwx.comm.toast.ToastUtils;
import com.evdeto.wx.R;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 设置
 */
public class SetActivity extends BaseTitleBarActivity {
    private View passwordLayout;
    private TextView webUrlText;
    private TextView passwordText;
    private View resetPhoneLayout;
    private TextView resetPhoneText;
    private View updateLayout;
    private TextView updateText;
    private View clearCacheLayout;
    private View eyeProtectionLayout;
    private View eyeProtectionTitleLayout;
    private View eyeProtectionSwitchLayout;
    private SwitchButton eyeProtectionSwitch;
    private View applyLogoutLayout;
    /**
     * Holds the formatted cache size. clearCache reads it back, treating empty text as not yet
     * measured and the formatted zero size as nothing to clear.
     */
    private TextView cacheSizeText;
    private ImageView clearCacheIcon;
    /**
     * Created in bindClickListeners, so clearCache can rely on it being non-null after onCreate.
     * releaseResources cancels it and sets it to null, and the delayed completion runnable checks
     * for that null.
     */
    private ObjectAnimator clearCacheAnimator;
    private View logoutText;
    private View manageDeliveryAddressLayout;
    private TextView eyeProtectionCountdownText;
    private SwitchButton dnsSwitch;
    private View bindWechatLayout;
    private TextView bindWechatStatusText;
    private View userPrivacyLayout;
    private TextView hardwareDecoderText;
    /**
     * Replaced with a fresh instance marked as having a password whenever a SyncMarker event
     * arrives.
     */
    private HasPassWord hasPassword;
    /**
     * Only the most recent size computation may update the label, so calculateCacheSize
     * unsubscribes the previous one before creating this.
     */
    private Subscriber<Long> cacheSizeSubscriber;
    /**
     * Subscriber of the running cache clear. clearCache replaces it on each run, and
     * releaseResources unsubscribes it so a late completion no longer reaches the views.
     */
    private Subscriber<Integer> clearCacheSubscriber;

    /**
     * Launches the screen from any activity; it needs no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SetActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        getTitleBar().setTitle(getString(R.string.setting));
        initViews();
        bindClickListeners();
        loadWechatBindStatus();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so login state, upgrade info and cache size stay
        // current after visiting other pages.
        super.onResume();
        refreshViews();
    }

    @Override
    protected void releaseResources() {
        // Stops both background subscriptions and the infinite rotation so neither touches views
        // after teardown.
        super.releaseResources();
        HttpManager.unsubscribe(cacheSizeSubscriber);
        HttpManager.unsubscribe(clearCacheSubscriber);
        if (clearCacheAnimator != null) {
            clearCacheAnimator.cancel();
            clearCacheAnimator = null;
        }
    }

    @Override
    protected void registerEventListeners() {
        super.registerEventListeners();
        //监听设置或更换密码事件,修改设置密码文本状态
        subscribeEvent(SyncMarker.class, new Action1<SyncMarker>() {
            @Override
            public void call(SyncMarker syncMarker) {
                // Fires after a password is set or changed elsewhere; the local flag flips to true
                // and the password hint text is hidden without a refresh.
                hasPassword = new HasPassWord();
                hasPassword.setHasPassword(true);
                passwordText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks the user API for the WeChat union id and sets the status label text and color from it.
     * onFailed is empty, so a failed request leaves the label as laid out.
     */
    private void loadWechatBindStatus() {
        BaseSubscriber<WeChatUnionIdResp> unionIdSubscriber = new BaseSubscriber<WeChatUnionIdResp>() {
            @Override
            public void onFailed(int code, String message, boolean isParamsError) {

            }

            @Override
            public void onSuccess(WeChatUnionIdResp item) {
                // An empty or null union id means no WeChat account is bound, so the grey label is
                // shown; any non-empty id gives the highlighted label that offers to change the
                // binding.
                if (TextUtils.isEmpty(item.getWx_union_id())) {
                    bindWechatStatusText.setText("未绑定");
                    bindWechatStatusText.setTextColor(getResources().getColor(R.color.color_8A8A8A));
                } else {
                    bindWechatStatusText.setText("更换绑定");
                    bindWechatStatusText.setTextColor(getResources().getColor(R.color.color_FD7663));
                }
            }
        };
        // addRetrofitSubscriber registers the request with the base activity, and baseErrorToast
        // is called with false.
        addRetrofitSubscriber(
                HttpManager.subscribeWith(HttpManager.getInstance().getMainService()
                        .getUserApi()
                        .getWechatUnionId(), unionIdSubscriber).baseErrorToast(false));
    }

    /**
     * Sums the cache directories on a new thread and posts the formatted total to cacheSizeText on
     * the main thread. onError is empty, so a failure leaves the previous text in place.
     */
    private void calculateCacheSize() {
        HttpManager.unsubscribe(cacheSizeSubscriber);
        cacheSizeSubscriber = new Subscriber<Long>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Long size) {
                cacheSizeText.setText(FileSizeFormatter.formatSizeFull(SetActivity.this, size));
            }
        };
        Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                File imageCacheDir = new File(CachePaths.getImageCacheDir(SetActivity.this));
                File pdfCacheDir = new File(CachePaths.getPdfCacheDir(SetActivity.this));
                File voiceCacheDir = new File(CachePaths.getVoiceCacheDir(SetActivity.this));
                File scanDir = new File(CachePaths.getDynamicCameraDir(SetActivity.this));
                // The total covers the image, PDF, voice and dynamic camera directories. For
                // example 4,000,000 + 1,500,000 + 300,000 + 200,000 bytes gives 6,000,000 before
                // the journal files are subtracted.
                long cacheSizes = FileUtil.getSize(imageCacheDir) + FileUtil.getSize(pdfCacheDir) + FileUtil.getSize(voiceCacheDir) + FileUtil.getSize(scanDir);
                //除去日志
                String[] fileNames = {"journal", "journal.tmp", "journal.bkp"};
                // Journal files that exist in the image cache directory are taken out of the
                // total. With a 2,048-byte journal and a 512-byte journal.tmp, 6,000,000 becomes
                // 5,997,440. Missing files subtract nothing.
                for (String fileName : fileNames) {
                    if (!TextUtils.isEmpty(fileName)) {
                        File file = new File(imageCacheDir, fileName);
                        if (file.exists()) {
                            cacheSizes -= file.length();
                        }
                    }
                }

                // A single value followed by completion, so the subscriber sets the label exactly
                // once per run.
                subscriber.onNext(cacheSizes);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(cacheSizeSubscriber);
    }


    /**
     * Builds the query suffix of client details and opens the support page in a titled web view.
     * Each pair starts with an ampersand because it is appended after a query string that already
     * begins with a question mark.
     */
    private void openApplyLogout() {
        StringBuilder nativeInfo = new StringBuilder();
        //1.app版本
        nativeInfo.append("&clientVersion=").append(AppInfoUtils.getVersionName(SetActivity.this));
        //2.手机型号
        nativeInfo.append("&os=").append(Build.BRAND + "_" + Build.MODEL);
        //3.系统版本
        nativeInfo.append("&osVersion=").append(Build.VERSION.RELEASE);
        //4.网络类型
        nativeInfo.append("&netType=").append(NetworkUtils.getNetworkTypeName(SetActivity.this));
        //5.imei
        if (ContextCompat.checkSelfPermission(SetActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // The device id is added only when READ_PHONE_STATE is granted and the telephony
            // service is available; otherwise the imei pair is left out of the query entirely.
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String deviceId = telephonyManager.getDeviceId();
                nativeInfo.append("&imei=").append(deviceId);
            }
        }
        if (AccountManager.getInstance().hasUserLogined()) {
            // A logged-in user also sends name, avatar URL and student id in front of the common
            // suffix; a guest sends only the d-wx-push flag and the client details.
            TitleWebActivity.start(this, WebUrls.getSupportUrl() + "?nickname=" + AccountManager.getInstance().getLoginStudent().getName() + "&avatar=" + AccountManager.getInstance().getLoginStudent().getUserUrl() + "&openid=" + AccountManager.getInstance().getLoginStudentId() + "&d-wx-push=1" + nativeInfo.toString(), getString(R.string.apply_logout));
        } else {
            TitleWebActivity.start(this, WebUrls.getSupportUrl() + "?d-wx-push=1" + nativeInfo.toString(), getString(R.string.apply_logout));
        }
    }

    private void clearCache() {
        // Empty text means calculateCacheSize has not delivered a size yet, so a tap is ignored.
        if (TextUtils.isEmpty(cacheSizeText.getText())) return;
        // A running animator means a clear is already in progress, so repeated taps do not start a
        // second deletion.
        if (clearCacheAnimator.isRunning()) return;
        // The label is compared with the formatted zero size from the same formatter, so an
        // already empty cache gives a toast instead of a needless clear.
        if (cacheSizeText.getText().toString().equals(FileSizeFormatter.formatSizeFull(SetActivity.this, 0L))) {
            ToastUtils.showToastById(R.string.no_need_to_clear_cache, null, Toast.LENGTH_SHORT, 1);
            return;
        }
        // The size label is swapped for the spinning loading icon until the background deletion
        // completes.
        clearCacheIcon.setImageResource(R.drawable.me_cache_loading);
        cacheSizeText.setVisibility(View.GONE);
        clearCacheIcon.setVisibility(View.VISIBLE);
        clearCacheAnimator.start();
        // Drops any earlier clear subscription before replacing the field, so only this run's
        // completion drives the icon sequence.
        HttpManager.unsubscribe(clearCacheSubscriber);
        clearCacheSubscriber = new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
                // After completion the spinner keeps turning for 1000 ms, then the done icon shows
                // for 500 ms before the label returns with the formatted zero size, about 1.5 s in
                // all.
                clearCacheIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // releaseResources may have nulled the animator while the delay was
                        // pending; in that case the icon sequence is skipped.
                        if (clearCacheAnimator != null && clearCacheIcon != null) {
                            clearCacheAnimator.cancel();
                            clearCacheIcon.setImageResource(R.drawable.me_cache_ok);
                            clearCacheIcon.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    clearCacheIcon.setVisibility(View.GONE);
                                    cacheSizeText.setVisibility(View.VISIBLE);
                                    cacheSizeText.setText(FileSizeFormatter.formatSizeFull(SetActivity.this, 0L));
                                }
                            }, 500);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Integer code) {
            }
        };
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {

                // Runs on a new thread because it deletes from disk: the image loader's disk
                // cache, the Unicorn cache, and then the voice, PDF and dynamic camera paths.
                LogUtils.logDebug("SetActivity", "clear cache");
                ImageLoader.clearDiskCache();
                Unicorn.clearCache();
                // Each path may be a directory or a plain file, so the matching FileUtil delete is
                // chosen, and a path that does not exist is skipped.
                File voiceCacheDir = new File(CachePaths.getVoiceCacheDir(SetActivity.this));
                if (voiceCacheDir.exists()) {
                    if (voiceCacheDir.isDirectory()) {
                        FileUtil.deleteDirectory(voiceCacheDir);
                    } else {
                        FileUtil.deleteFile(voiceCacheDir);
                    }
                }
                File pdfCacheDir = new File(CachePaths.getPdfCacheDir(SetActivity.this));
                if (pdfCacheDir.exists()) {
                    if (pdfCacheDir.isDirectory()) {
                        FileUtil.deleteDirectory(pdfCacheDir);
                    } else {
                        FileUtil.deleteFile(pdfCacheDir);
                    }
                }
                File scanDir = new File(CachePaths.getDynamicCameraDir(SetActivity.this));
                if (scanDir.exists()) {
                    if (scanDir.isDirectory()) {
                        FileUtil.deleteDirectory(scanDir);
                    } else {
                        FileUtil.deleteFile(scanDir);
                    }
                }
                // Only completion is signalled; onNext is never called, so the empty onNext
                // handler sees nothing.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(clearCacheSubscriber);
    }

    /**
     * The switch is set to the opposite of the stored eye_protection preference, while the mask is
     * toggled from EyeProtectionManager's own enabled state. The two are read from separate
     * sources.
     */
    private void toggleEyeProtection() {
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean enable = mPrefs.getBoolean("eye_protection", false);
        eyeProtectionSwitch.setChecked(!enable);
        if (EyeProtectionManager.getInstance().isEnabled()) {
            EyeProtectionManager.getInstance().disableMask();
        } else {
            EyeProtectionManager.getInstance().enableMask();
        }
    }

    private void showLogoutDialog() {
        // Positive button logs the user out and returns to login; negative button only dismisses
        // the dialog.
        new CommonDialog.Builder(this).setTitle(R.string.logout).setMessage(R.string.are_you_sure_to_logout).setPositiveButton(R.string.sure, new CommonDialog.DialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                AccountManager.userLogout();
                // This screen finishes first, so the login screen is started for result from the
                // first activity that ActivityStack lists, passing the saved login phone number.
                finish();
                //传递手机号
                LoginByPasswordAty.startForResult((Activity) ActivityStack.getInstance().getActivities().get(0), LoginPrefs.getLoginPhoneNum());
            }
        }).setNegativeButton(R.string.cancel, new CommonDialog.DialogClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Guests are sent to password login with the saved phone number, and only logged-in users
     * reach the consignee list.
     */
    private void openManageDeliveryAddress() {
        if (AccountManager.getInstance().hasUserLogined()) {
            ConsigneeManageActivity.start(SetActivity.this);
        } else {
            LoginByPasswordAty.startForResult(this, LoginPrefs.getLoginPhoneNum());
        }
    }

    /**
     * Opens the password screen with the stored login phone number and the mode argument 2.
     */
    private void openSetPassword() {
        //传递手机号
        SetPasswordActivity.start(SetActivity.this, LoginPrefs.getLoginPhoneNum(), 2);
    }

    /**
     * One listener serves every row of the page and dispatches by comparing the clicked view with
     * the stored fields.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            if (v == resetPhoneLayout) {
                // Assumes a logged-in user, because getLoginUser().getPhone() is read directly;
                // refreshViews hides this row for guests.
                PreChangePhoneAty.start(SetActivity.this, AccountManager.getInstance().getLoginUser().getPhone());
            } else if (v == passwordLayout) {
                openSetPassword();
            } else if (v == updateLayout) {
                checkUpgrade();
            } else if (v == clearCacheLayout) {
                clearCache();
            } else if (v == eyeProtectionTitleLayout) {
                EyeProtectionTipsDialog.showTipsDialog(SetActivity.this);
            } else if (v == eyeProtectionSwitchLayout) {//护眼
                toggleEyeProtection();
            } else if (v == applyLogoutLayout) {
                openApplyLogout();
            } else if (v == logoutText) {
                showLogoutDialog();
            } else if (v == manageDeliveryAddressLayout) {//收货地址管理
                openManageDeliveryAddress();
            } else if (v.getId() == R.id.set_eyeprotection_countdown_ll) {
                showEyeProtectionCountdownDialog();
            } else if (v.getId() == R.id.set_about_us_tv) {
                Log.e("xyh", "onSingleClick: " + WebUrls.getMainUrl() + "aboutUs/index.html");
                WebActivity.start(SetActivity.this, WebUrls.getMainUrl() + "aboutUs/index.html");
            } else if (v == userPrivacyLayout) {
                UserAgreementActivity.start(SetActivity.this, UserAgreementActivity.PRIVACY_URL);
            } else if (v.getId() == R.id.set_hardwaredecoder_enable_layout) {
                showHardwareDecoderDialog();
            } else if (bindWechatLayout == v) {
                showBindWechatDialog();
            }
        }
    };

    /**
     * Starts WeChat binding with false as the first argument; only success updates the label to
     * the highlighted change-binding text, and errors are ignored.
     */
    private void showBindWechatDialog() {
        WeChatBinder.getInstance().startBind(false, new WeChatBinder.BindCallback() {
            @Override
            public void onSuccess() {
                bindWechatStatusText.setText("更换绑定");
                bindWechatStatusText.setTextColor(getResources().getColor(R.color.color_FD7663));
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    /**
     * Hands the upgrade check to Bugly Beta; refreshViews reads Beta's upgrade info again on the
     * next resume.
     */
    private void checkUpgrade() {
        Beta.checkUpgrade();
    }

    /**
     * The rotation is one full turn per 1000 ms, repeated without end and linear so the speed is
     * even; clearCache starts it and the completion runnable cancels it.
     */
    private void bindClickListeners() {
        findViewById(R.id.set_eyeprotection_countdown_ll).setOnClickListener(clickListener);
        passwordLayout.setOnClickListener(clickListener);
        resetPhoneLayout.setOnClickListener(clickListener);
        updateLayout.setOnClickListener(clickListener);
        clearCacheLayout.setOnClickListener(clickListener);
        eyeProtectionTitleLayout.setOnClickListener(clickListener);
        eyeProtectionSwitchLayout.setOnClickListener(clickListener);
        applyLogoutLayout.setOnClickListener(clickListener);
        logoutText.setOnClickListener(clickListener);
        manageDeliveryAddressLayout.setOnClickListener(clickListener);
        bindWechatLayout.setOnClickListener(clickListener);
        findViewById(R.id.set_about_us_tv).setOnClickListener(clickListener);
        findViewById(R.id.set_hardwaredecoder_enable_layout).setOnClickListener(clickListener);
        userPrivacyLayout.setOnClickListener(clickListener);

        clearCacheAnimator = ObjectAnimator.ofFloat(clearCacheIcon, "rotation", 0f, 360f);
        clearCacheAnimator.setDuration(1000);
        clearCacheAnimator.setRepeatCount(ValueAnimator.INFINITE);
        clearCacheAnimator.setInterpolator(new LinearInterpolator());

        // The switch starts from the stored protection flag. Its on and off callbacks fade the
        // mask in and out with the softlight animations, while toggleEyeProtection flips it from
        // the row click.
        eyeProtectionSwitch.setChecked(AppPrefs.isProtectionOpened());
        eyeProtectionSwitch.setSwitchListener(new SwitchButton.SwitchListener() {
            @Override
            public void onSwitchOff() {
                EyeProtectionManager.getInstance().disableMaskWithAnimation(R.anim.softlight_mask_out);
            }

            @Override
            public void onSwitchOn() {
                EyeProtectionManager.getInstance().enableMaskWithAnimation(R.anim.softlight_mask_in);
            }
        });
        // Each DNS switch change is saved to AppPrefs and applied to HttpDnsHelper at once, so the
        // setting holds across restarts.
        dnsSwitch.setSwitchListener(new SwitchButton.SwitchListener() {
            @Override
            public void onSwitchOff() {
                AppPrefs.setHttpDns(false);
                HttpDnsHelper.getInstance().setEnabled(false);
            }

            @Override
            public void onSwitchOn() {
                AppPrefs.setHttpDns(true);
                HttpDnsHelper.getInstance().setEnabled(true);
            }
        });
    }

    /**
     * Assigns every view field and fills labels that depend only on preferences, not on login
     * state, so they are set once here rather than on each resume.
     */
    private void initViews() {
        passwordLayout = findViewById(R.id.set_password_layout);
        webUrlText = findViewById(R.id.me_item_weburl);
        passwordText = (TextView) findViewById(R.id.set_password_text);
        resetPhoneLayout = findViewById(R.id.set_reset_phone_ll);
        resetPhoneText = findViewById(R.id.set_reset_phone_tv);
        updateLayout = findViewById(R.id.set_update_layout);
        bindWechatLayout = findViewById(R.id.set_manage_bind_wechat_ll);
        bindWechatStatusText = findViewById(R.id.set_manage_bind_wechat_status_tv);
        updateText = findViewById(R.id.set_update_text);
        clearCacheLayout = findViewById(R.id.set_clearcache_layout);
        eyeProtectionLayout = findViewById(R.id.set_eye_protection_layout);
        eyeProtectionTitleLayout = findViewById(R.id.set_eye_protection_title_layout);
        eyeProtectionSwitchLayout = findViewById(R.id.set_eye_protection_switch_button_layout);
        eyeProtectionSwitch = (SwitchButton) findViewById(R.id.set_eye_protection_switch_button);
        applyLogoutLayout = findViewById(R.id.set_apply_logout_layout);
        cacheSizeText = findViewById(R.id.set_clearcache_text);
        clearCacheIcon = findViewById(R.id.clearCacheView);
        logoutText = findViewById(R.id.set_logout_text);
        eyeProtectionCountdownText = findViewById(R.id.set_eyeprotection_countdown_tv);
        manageDeliveryAddressLayout = findViewById(R.id.set_manage_delivery_address);
        dnsSwitch = (SwitchButton) findViewById(R.id.set_dns_switch_button);
        dnsSwitch.setChecked(AppPrefs.isHttpDns());
        int countdown = AppPrefs.getProtectionCountdown();
        // A countdown of zero or less shows the off label; for example, 90 would be passed to
        // DateUtil.formatHoursMinutes.
        eyeProtectionCountdownText.setText(countdown <= 0 ? "未开启" : DateUtil.formatHoursMinutes(countdown));
        userPrivacyLayout = findViewById(R.id.me_item_userprivacy_layout);


        hardwareDecoderText = (TextView) findViewById(R.id.set_hardwaredecoder_enable_tv);
        hardwareDecoderText.setText(AppPrefs.isHardwareDecoderEnabled() ? R.string.hardware_decoder : R.string.software_decoder);

        // The account deletion row is hidden, so openApplyLogout can only run if this visibility
        // is changed.
        applyLogoutLayout.setVisibility(View.GONE);
    }

    /**
     * Recomputes everything that can change while the screen is in the background: login-dependent
     * rows, upgrade status and cache size.
     */
    private void refreshViews() {
        if (AccountManager.getInstance().hasUserLogined()) {
            passwordLayout.setVisibility(View.VISIBLE);
            logoutText.setVisibility(View.VISIBLE);
            String str = AccountManager.getInstance().getLoginUser().getPhone();
            // Only 11-character numbers are masked. Characters 3 to 6 become " **** ", so
            // "12345678901" is shown as "123 **** 8901"; other lengths leave the label as it was.
            if (str.length() == 11) {
                StringBuilder sb = new StringBuilder(str);
                sb.replace(3, 7, " **** ");
                resetPhoneText.setText(sb);
            }
        } else {
            resetPhoneLayout.setVisibility(View.GONE);
            passwordLayout.setVisibility(View.GONE);
            logoutText.setVisibility(View.GONE);
        }
        updateLayout.setVisibility(View.VISIBLE);
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        // No upgrade info, or an offered version code not above the installed one, shows the
        // current version name in the dark color; otherwise the new version name is shown in
        // green.
        if (upgradeInfo == null || upgradeInfo.versionCode <= AppInfoUtils.getVersionCode(SetActivity.this)) {
            updateText.setTextColor(getResources().getColor(R.color.settings_item_right_text_dark_color));
            updateText.setText(String.format(getString(R.string.settings_no_new_apk_tips), AppInfoUtils.getVersionName(SetActivity.this)));
        } else {
            updateText.setTextColor(getResources().getColor(R.color.theme_green));
            updateText.setText(String.format(getString(R.string.settings_new_apk_tips), upgradeInfo.versionName));
        }
        clearCacheLayout.setVisibility(View.VISIBLE);
        // Resets the icon to hidden in case a clear was interrupted, then starts a fresh size
        // computation that fills the label.
        clearCacheIcon.setVisibility(View.GONE);
        calculateCacheSize();
    }

    /**
     * 选解码器对话框
     */
    private void showHardwareDecoderDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.view_hardware_choose, null);

        View softwareButton = view.findViewById(R.id.software_encoder_radio_btn);
        View hardwareButton = view.findViewById(R.id.hardware_encoder_radio_btn);
        // The two buttons act as a radio pair, so exactly one is selected, taken from the stored
        // decoder preference.
        boolean hardwareDecoderEnabled = AppPrefs.isHardwareDecoderEnabled();

        softwareButton.setSelected(!hardwareDecoderEnabled);
        hardwareButton.setSelected(hardwareDecoderEnabled);

        Dialog dialog = builder.setTitle(R.string.player_decoder_model)
                .setContentView(view)
                .show();
        DebouncedClickListener listener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // A change is made only when the tapped button is not already selected. Tapping
                // the current choice just dismisses the dialog.
                if (view.getId() == R.id.software_encoder_radio_btn && !softwareButton.isSelected()
                        || view.getId() == R.id.hardware_encoder_radio_btn && !hardwareButton.isSelected()
                        ) {
                    softwareButton.setSelected(!softwareButton.isSelected());
                    hardwareButton.setSelected(!hardwareButton.isSelected());

                    // Flipping both buttons keeps exactly one selected; the preference and the row
                    // label then follow the hardware button's new state.
                    AppPrefs.setHardwareDecoderEnabled(hardwareButton.isSelected());
                    hardwareDecoderText.setText(hardwareButton.isSelected() ? R.string.hardware_decoder : R.string.software_decoder);
                }
                dialog.dismiss();
            }
        };

        softwareButton.setOnClickListener(listener);
        hardwareButton.setOnClickListener(listener);
    }

    private void showEyeProtectionCountdownDialog() {
        // The selector is built with the argument 2 and serves as the dialog's whole content view.
        EyeProtectionCountdownSelector selector = new EyeProtectionCountdownSelector(this, 2);
        Dialog dialog = new CommonDialog.Builder(this)
                .setTitle(R.string.eye_protection_countdown_title)
                .setContentView(selector)
                .show();
        selector.setOnCountdownSelectedListener(new EyeProtectionCountdownSelector.OnCountdownSelectedListener() {
            @Override
            public void onCountdownSelected(View v, int minutes) {
                dialog.dismiss();
                // Zero or fewer minutes shows the off label instead of a time, and startCountDown
                // is still called for every selection.
                eyeProtectionCountdownText.setText(minutes <= 0 ? "未开启" : DateUtil.formatHoursMinutes(minutes));
                EyeProtectionManager.getInstance().startCountDown();
            }
        });
    }
}
