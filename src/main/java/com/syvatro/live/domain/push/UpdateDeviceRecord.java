/*
 * Keeps a device id in a static field and uses it to report or remove this device through the
 * device service, skipping both calls when no id is set. It also holds one static observer that
 * subscribe() notifies once and then drops, so register must come before subscribe for the
 * callback to fire.
 */
package com.syvatro.live.domain.push;

import android.text.TextUtils;
import android.util.Log;

import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;

public class UpdateDeviceRecord {
    public interface PushRegisterObserver {
        void finishRegister();
    }

    /**
     * Public and static: outside code must set it before uploadDeviceInfo or logoffDevice will
     * send anything.
     */
    public static String deviceId;
    private static PushRegisterObserver observer;

    public static void logoffDevice() {

        Log.e("kie", "logoffDevice: " + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // Sends the current login token along with the id; the response is not inspected, since
        // both callbacks are empty.
        HttpManager.subscribeWith(HttpManager.getInstance().getServiceFactory().getDeviceService()
                        .logoffDevice(AccountManager.getInstance()
                                .getLoginToken(), deviceId, "5"),
                new BaseSubscriber<EmptyEntity>() {
                    @Override
                    public void onFailed(int i, String s, boolean b) {
                    }

                    @Override
                    public void onSuccess(EmptyEntity emptyEntity) {
                    }
                });
    }

    public static void register(PushRegisterObserver pushRegisterObserver) {
        // Replaces any observer already held, so only the latest one is notified.
        observer = pushRegisterObserver;
    }

    public static void subscribe() {
        if (observer != null) {
            observer.finishRegister();
            // Cleared right after the call, so a second subscribe() without a new register does
            // nothing.
            unRegister();
        }
    }

    public static void unRegister() {
        observer = null;
    }

    public static void uploadDeviceInfo() {
        Log.e("kie", "uploadDeviceInfo: " + deviceId);
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        HttpManager.subscribeWith(HttpManager.getInstance().getServiceFactory().getDeviceService()
                        .updateDeviceRecord(deviceId, "5"),
                new BaseSubscriber<EmptyEntity>() {
                    @Override
                    public void onFailed(int i, String s, boolean b) {
                    }

                    @Override
                    public void onSuccess(EmptyEntity emptyEntity) {
                    }
                });
    }
}
