/*
 * Builds one shared OkHttp client and Retrofit builder in a lazily created singleton and hands out
 * the API clients made from them, and offers static helpers that run an RxJava Observable on the
 * IO scheduler and deliver results on the Android main thread to a BaseSubscriber. The retry
 * variants attach RetryWithDelay through retryWhen, which resubscribes to the call after a timer
 * when an error's code is among the given retry codes. Each helper returns the subscriber so the
 * caller can later pass it to unsubscribe.
 */
package com.syvatro.live.api.network;

import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.j.network.OkHttpDns;
import com.syvatro.live.net.api.factory.ApiClient;
import com.syvatro.live.net.api.factory.MiscApiClient;
import com.syvatro.live.net.api.factory.ServiceFactory;
import com.syvatro.live.control.bo2o.webrtc.api.ServiceBuilder;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.BaseApplication;

import com.readystatesoftware.chuck.ChuckInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HttpManager {

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that happen once, across threads.
     */
    private static class SingletonHolder {
        private static final HttpManager INSTANCE = new HttpManager();
    }

    public static HttpManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 直接请求，不带回调
     */
    public static <T> BaseSubscriber<T> subscribe(Observable<T> apiCall) {
        // No-op callbacks, but errors still pass through BaseSubscriber.onError, so its toasts and
        // RxBus events for 401 and 40301 still happen.
        BaseSubscriber<T> subscriber = new BaseSubscriber<T>() {
            @Override
            public void onSuccess(T t) {
            }

            @Override
            public void onFailed(int code, String msg, boolean isToast) {
            }
        };
        return subscribeWith(apiCall, subscriber);
    }

    /**
     * 使用传入的订阅者请求
     */
    public static <T> BaseSubscriber<T> subscribeWith(Observable<T> apiCall, BaseSubscriber<T> subscriber) {
        // Work runs on the IO scheduler and callbacks on the main thread, where BaseSubscriber can
        // show toasts; unsubscribing is also moved off the main thread.
        apiCall.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        return subscriber;
    }

    private static class RetryWithDelay implements Func1<Observable<? extends Throwable>, Observable<?>> {
        private DelayRange delayRange;
        private int maxRetries;
        private long retryDelay = -1;
        /**
         * Counts errors across all resubscriptions of one call; each helper call builds a fresh
         * RetryWithDelay, so counts are never shared between calls.
         */
        private int retryCount;
        private int[] retryCodes;

        /**
         * Mirrors BaseSubscriber's parsing, but only 429 keeps the HTTP status; other statuses,
         * 401 included, need an "errorCode" or "err" field in the body. Non-HTTP errors and
         * unparsable bodies return -999999, so they match only a retry code of that value.
         */
        private int getErrorCode(Throwable throwable) {
            int errorCode = -999999;
            if (throwable instanceof HttpException) {
                try {
                    String error = ((HttpException) throwable).response().errorBody().string();
                    //获取返回响应码
                    int errorCodes = ((HttpException) throwable).code();
                    if (errorCodes == 429) {
                        errorCode = errorCodes;
                        LogUtils.logDebugIf("KRetrofit", error + " " + errorCodes, false);
                    }else {
                        JSONObject jsonObject = new JSONObject(error);
                        if (jsonObject.has("errorCode")) {
                            errorCode = jsonObject.getInt("errorCode");
                        } else if (jsonObject.has("err")) {
                            errorCode = jsonObject.getInt("err");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logException("KRetrofit", e);
                }
            }
            return errorCode;
        }

        @Override
        public Observable<?> call(Observable<? extends Throwable> attempts) {
            return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
                @Override
                public Observable<?> call(Throwable throwable) {
                    // A negative maxRetries means unlimited retries. With maxRetries 3, errors 1
                    // to 3 are retried and the fourth is passed to Observable.error.
                    if (maxRetries >= 0 && ++retryCount > maxRetries) {
                        return Observable.error(throwable);
                    }
                    //不需要测试状态码
                    if (retryCodes == null || retryCodes.length == 0) {
                        if (delayRange != null) {
                            // The random delay is floored at minDelay: with 500 and 2000 ms, a
                            // random 0.1 gives 200, raised to 500, while 0.6 gives 1200. The
                            // result is cast to int milliseconds.
                            return Observable.timer((int) Math.max(Math.random() * delayRange.maxDelay, delayRange.minDelay), TimeUnit.MILLISECONDS);
                        } else {
                            return Observable.timer(retryDelay, TimeUnit.MILLISECONDS);
                        }
                    }
                    int errorCode = getErrorCode(throwable);
                    for (int retryCode : retryCodes) {
                        if (errorCode == retryCode) {
                            if (delayRange != null) {
                                return Observable.timer((int) Math.max(Math.random() * delayRange.maxDelay, delayRange.minDelay), TimeUnit.MILLISECONDS);
                            } else {
                                return Observable.timer(retryDelay, TimeUnit.MILLISECONDS);
                            }
                        }
                    }
                    // An unmatched code ends the stream immediately, even if retries remain.
                    return Observable.error(throwable);
                }
            });
        }

        private RetryWithDelay(int maxRetries, long retryDelay, int... retryCodes) {
            this.maxRetries = maxRetries;
            this.retryDelay = retryDelay;
            this.retryCodes = retryCodes;
        }

        private RetryWithDelay(int maxRetries, DelayRange delayRange, int[] retryCodes) {
            this.maxRetries = maxRetries;
            this.delayRange = delayRange;
            this.retryCodes = retryCodes;
        }

    }


    /**
     * 按状态码重试，固定延迟
     */
    public static <T> BaseSubscriber<T> subscribeWithRetry(Observable<T> apiCall, BaseSubscriber<T> subscriber, int maxRetries, long retryDelay, int... retryCodes) {
        // Resubscribing re-runs the whole chain above retryWhen, so each retry makes a new request
        // on the IO scheduler.
        apiCall.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(maxRetries, retryDelay, retryCodes))
                .subscribe(subscriber);
        return subscriber;
    }

    public static class DelayRange {
        private long minDelay;
        private long maxDelay;

        public DelayRange(long minDelay, long maxDelay) {
            this.minDelay = minDelay;
            this.maxDelay = maxDelay;
        }
    }

    /**
     * 按状态码重试，随机延迟
     */
    public static <T> BaseSubscriber<T> subscribeWithRetryRange(Observable<T> apiCall, BaseSubscriber<T> subscriber, int maxRetries, DelayRange delayRange, int... retryCodes) {
        // Here retryWhen comes before observeOn, so retry decisions are made before results move
        // to the main thread.
        apiCall
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retryWhen(new RetryWithDelay(maxRetries, delayRange, retryCodes))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        return subscriber;
    }

    /**
     * 取消订阅
     **/
    public static void unsubscribe(Subscription subscription) {
        // Null and already-unsubscribed subscriptions are ignored, so repeated calls are harmless.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Assigned only in the constructor, so the getters return the same instances for the app's
     * lifetime.
     */
    private ApiClient mainService;//主服务器
    private ServiceFactory generalService;//通用
    private MiscApiClient backupService;
    private ServiceBuilder webrtcService;

    public ServiceFactory getGeneralService() {
        return generalService;
    }

    public ApiClient getMainService() {
        return mainService;
    }

    public MiscApiClient getBackupService() {
        return backupService;
    }

    /**
     * Other names callers use for the main server's client.
     */
    public ApiClient getApiClient() {
        return mainService;
    }

    public ApiClient getApiManager() {
        return mainService;
    }

    public ApiClient getApiProvider() {
        return mainService;
    }

    public ApiClient getServiceFactory() {
        return mainService;
    }

    public ApiClient getServiceHolder() {
        return mainService;
    }

    public ApiClient getServiceProvider() {
        return mainService;
    }

    public ApiClient getWxBaseFactory() {
        return mainService;
    }

    private HttpManager() {
        // Every call made through these clients shares the 10-second timeouts, the interceptors
        // and the custom DNS resolver.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new SignatureInterceptor())
                .addInterceptor(new ChuckInterceptor(BaseApplication.getApplication()))
                .dns(new OkHttpDns());

        // Added last among the application interceptors, so HttpLogInterceptor sees the request as
        // passed on by the earlier ones and times only the rest of the chain.
        builder.addInterceptor(new HttpLogInterceptor());


        // Converter order matters: Retrofit asks factories in order, so String and primitive
        // results go to the scalars converter, and other types reach JsonConverterFactory, which
        // wraps the Gson converter registered after it.
        Retrofit.Builder factory = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(new JsonConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());

        // The same builder is shared; the main and backup clients also receive their base URLs
        // from ApiUrls.
        mainService = new ApiClient(factory, ApiUrls.getGoatBaseUrl());
        backupService = new MiscApiClient(factory, ApiUrls.getApiBaseUrl());
        generalService = new ServiceFactory(factory);
        webrtcService = new ServiceBuilder(factory);
    }
}
