/*
 * Runs the app's start-up in onCreate in a fixed order. First come the URL hosts, offline login,
 * the token-expiry watch and other managers. Then come listeners for connectivity changes and for
 * the app moving between background and foreground. The outside SDKs for instant messaging,
 * customer service, push, crash reporting and upgrades start in initAllSdk, which is called from
 * here only when consent was stored on an earlier start.
 */
package com.syvatro.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.syvatro.live.account.ReloginManager;
import com.syvatro.live.account.SensitiveWordManager;
import com.syvatro.live.account.StartupTasks;
import com.syvatro.live.control.eyeprotect.EyeProtectionManager;
import com.syvatro.live.domain.push.UpdateDeviceRecord;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.holder.StateMarker;
import com.syvatro.live.holder.TimerMarker;
import com.syvatro.live.control.live.im.ImUserHelper;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.j.network.WebUrls;
import com.syvatro.live.stat.EventTracker;
import com.syvatro.live.support.CustomerServiceHelper;
import com.syvatro.live.support.ServiceImageLoader;
import com.syvatro.live.util.NetworkUtils;
import com.syvatro.live.util.ScreenshotMonitor;
import com.syvatro.xhwx.comm.BaseApplication;
import com.syvatro.xhwx.comm.ForegroundListener;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

/**
 * The app's Application: the start-up nothing else does, and the outside SDKs' start, which waits
 * for the user's consent in {@link AgreementDialog}.
 */
public class MainApplication extends BaseApplication {

    public static MainApplication getApplication() {
        return (MainApplication) BaseApplication.getApplication();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The hosts are chosen before anything builds a request.
        ApiUrls.init(this);
        WebUrls.init(this);
        AccountManager.offlineLogin(this);
        ReloginManager.getInstance().watchTokenExpiry();
        SensitiveWordManager.getInstance().init();
        StartupTasks.runStartupTasks();
        ScreenshotMonitor.getInstance().register();
        // TimerMarker: the network is now mobile data; StateMarker: it is Wi-Fi.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Wi-Fi is tested first. When neither test holds, no marker is posted and only the
                // tracking call runs.
                if (NetworkUtils.isWifiConnected(context)) {
                    RxBus.getInstance().post(new StateMarker());
                } else if (NetworkUtils.isMobileNetwork(context)) {
                    RxBus.getInstance().post(new TimerMarker());
                }
                // Tracked on every connectivity broadcast, whatever the network.
                EventTracker.trackNetworkChange(NetworkUtils.getNetworkTypeName(context));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerBackgroundObserver(new ForegroundListener() {
            @Override
            public void toBackground() {
                // The time of going to the background is stored in the same manager whose check
                // runs on return to the foreground.
                EyeProtectionManager.getInstance().setBackgroundTimestamp(System.currentTimeMillis());
            }

            @Override
            public void backToForeground() {
                EyeProtectionManager.getInstance().checkOnResume();
                StartupTasks.refreshIfStale();
            }
        });
        // Consent given on an earlier start: the SDKs start at once.
        if (AppPrefs.isAgreementAccepted()) {
            initAllSdk();
        }
    }

    /** Starts the outside SDKs; called once the user has accepted the agreement. */
    public void initAllSdk() {
        ImUserHelper.initNim(this, true);
        // The options object is kept in CustomerServiceHelper's static field and is the same
        // object handed to Unicorn.init.
        CustomerServiceHelper.serviceOptions = new YSFOptions();
        Unicorn.init(this, "YOUR_QIYU_APP_KEY", CustomerServiceHelper.serviceOptions, new ServiceImageLoader());
        PushServiceFactory.init(this);
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // register reports back asynchronously. onSuccess stores the device id in
        // UpdateDeviceRecord's static field before calling subscribe, so the id is set when
        // subscribe runs.
        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                UpdateDeviceRecord.deviceId = pushService.getDeviceId();
                UpdateDeviceRecord.subscribe();
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
            }
        });
        // Bugly Beta finds an upgrade (at start or from the settings' check) and this shows it.
        Beta.upgradeListener = new UpgradeListener() {
            @Override
            public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
                // A null strategy carries no upgrade, so nothing opens.
                if (strategy != null) {
                    // NEW_TASK is needed because the activity is started from the application
                    // context, not from an Activity.
                    startActivity(new Intent(MainApplication.this, UpgradeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        };
        // The upgrade listener is assigned before Bugly.init, so it is in place when init's check
        // reports.
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
    }
}
