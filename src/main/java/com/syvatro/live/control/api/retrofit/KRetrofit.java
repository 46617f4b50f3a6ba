/*
 * Hands out the HttpManager singleton's main and general services under several getter names, and
 * passes a call and callback to HttpManager.subscribeWith. Nothing is cached here, so each getter
 * asks HttpManager again.
 */
package com.syvatro.live.control.api.retrofit;

import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.net.api.factory.ApiClient;
import com.syvatro.live.net.api.factory.ServiceFactory;

import rx.Observable;
import rx.Subscription;

/**
 * Request facade over HttpManager: the main server's services, and subscribing a callback to a
 * call the way HttpManager.subscribeWith does.
 */
public class KRetrofit {

    /**
     * Created when the class loads; every getter delegates, so the instance holds no state.
     */
    private static final KRetrofit INSTANCE = new KRetrofit();

    public static KRetrofit getInstance() {
        return INSTANCE;
    }

    public ApiClient getApi() {
        // Every main-service getter below returns this result.
        return HttpManager.getInstance().getMainService();
    }

    /*
     * Other names callers use for the main server's client, and for the factory of services on a
     * given base url.
     */

    public ApiClient getApis() {
        return getApi();
    }

    public ApiClient getApiService() {
        return getApi();
    }

    public ApiClient getServices() {
        return getApi();
    }

    public ApiClient getMainApi() {
        return getApi();
    }

    public ApiClient getExerciseApi() {
        return getApi();
    }

    public ApiClient getServiceManager() {
        return getApi();
    }

    public ApiClient getApiProvider() {
        return getApi();
    }

    public ApiClient getApiHolder() {
        return getApi();
    }

    public ApiClient getTikuApiProvider() {
        return getApi();
    }

    public ServiceFactory getServiceFactory() {
        return HttpManager.getInstance().getGeneralService();
    }

    public ServiceFactory getTemplateApi() {
        return HttpManager.getInstance().getGeneralService();
    }

    public ServiceFactory getTemplateService() {
        return HttpManager.getInstance().getGeneralService();
    }

    @SuppressWarnings("unchecked")
    public static <S extends BaseSubscriber<?>> S subscribe(Observable<?> call, S callback) {
        // The casts only satisfy subscribeWith's Object parameters. Generics are erased, so
        // nothing is checked at runtime, and the caller must keep the call's item type and the
        // callback's type matching.
        HttpManager.subscribeWith((Observable<Object>) call, (BaseSubscriber<Object>) callback);
        // Returned with its own type S, so the caller can keep it.
        return callback;
    }

    public static <S extends BaseSubscriber<?>> S request(Observable<?> call, S callback) {
        // Another name for subscribe.
        return subscribe(call, callback);
    }

    public static void unsubscribe(Subscription subscription) {
        HttpManager.unsubscribe(subscription);
    }

    public static void cancel(Subscription subscription) {
        // Same as unsubscribe.
        HttpManager.unsubscribe(subscription);
    }
}
