package com.syvatro.live.control.api.retrofit;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.net.api.factory.ApiClient;

import rx.Observable;
import rx.Subscription;

/**
 * Request facade over HttpManager: the main server's services, and subscribing a callback to a
 * call the way HttpManager.subscribeWith does.
 */
public class KRetrofit {

    private static final KRetrofit INSTANCE = new KRetrofit();

    public static KRetrofit getInstance() {
        return INSTANCE;
    }

    public ApiClient getApi() {
        return HttpManager.getInstance().getMainService();
    }

    @SuppressWarnings("unchecked")
    public static <S extends BaseSubscriber<?>> S subscribe(Observable<?> call, S callback) {
        HttpManager.subscribeWith((Observable<Object>) call, (BaseSubscriber<Object>) callback);
        return callback;
    }

    public static <S extends BaseSubscriber<?>> S request(Observable<?> call, S callback) {
        return subscribe(call, callback);
    }

    public static void unsubscribe(Subscription subscription) {
        HttpManager.unsubscribe(subscription);
    }

    public static void cancel(Subscription subscription) {
        HttpManager.unsubscribe(subscription);
    }
}
