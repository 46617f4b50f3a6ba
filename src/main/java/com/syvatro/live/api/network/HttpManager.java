package com.syvatro.live.api.network;

import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.j.network.OkHttpDns;
import com.syvatro.live.net.api.factory.ApiClient;
import com.syvatro.live.net.api.factory.MiscApiClient;
import com.syvatro.live.net.api.factory.ServiceFactory;
import com.syvatro.live.control.bo2o.webrtc.api.ServiceBuilder;
import com.syvatro.live.util.LogUtils;
import com.syvatro.xhwx.comm.BaseApplication;

import f.e_2;

import f.k;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.schedulers.Schedulers;

/**
 * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization keeps
 * that single-threaded.
 */
public class HttpManager {

    private static class SingletonHolder {
        private static final HttpManager INSTANCE = new HttpManager();
    }

    public static HttpManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 直接请求，不带回调
     */
    public static <T> BaseSubscriber<T> subscribe(e_2<T> apiCall) {
        // Empty callbacks, but errors still go through BaseSubscriber.onError. Logging, RxBus
        // posts for 401/40301 and toasts still happen.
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
    public static <T> BaseSubscriber<T> subscribeWith(e_2<T> apiCall, BaseSubscriber<T> subscriber) {
        apiCall.x(Schedulers.io())
                .F(Schedulers.io())
                .n(f.m.b.a_2.a())
                .t(subscriber);
        // Returns the passed subscriber so the caller can hand it to unsubscribe.
        return subscriber;
    }

    /**
     * Decides per error whether to retry and after what delay in milliseconds. One instance serves
     * one subscribe call, so retryCount is never reset.
     */
    private static class RetryWithDelay implements f.o.e_2<e_2<? extends Throwable>, e_2<?>> {
        private DelayRange delayRange;
        private int maxRetries;
        private long retryDelay = -1;
        private int retryCount;
        private int[] retryCodes;

        /**
         * Like BaseSubscriber, but only 429 is taken from the HTTP status. 401, 403 and 406 are
         * read from the body fields. Unreadable bodies give -999999.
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
        public e_2<?> call(e_2<? extends Throwable> attempts) {
            return attempts.f(new f.o.e_2<Throwable, e_2<?>>() {
                @Override
                public e_2<?> call(Throwable throwable) {
                    // A negative maxRetries means unlimited retries. With maxRetries 3, errors 1
                    // to 3 are retried and the fourth is passed to e_2.d.
                    if (maxRetries >= 0 && ++retryCount > maxRetries) {
                        return e_2.d(throwable);
                    }
                    //不需要测试状态码
                    if (retryCodes == null || retryCodes.length == 0) {
                        if (delayRange != null) {
                            // Delay is max(random × maxDelay, minDelay). With min 500 and max
                            // 2000, a draw of 300 becomes 500, so delays range from 500 to 2000
                            // ms.
                            return e_2.z((int) Math.max(Math.random() * delayRange.maxDelay, delayRange.minDelay), TimeUnit.MILLISECONDS);
                        } else {
                            // Only the fixed-delay constructor sets retryDelay. The range
                            // constructor leaves it -1, but there delayRange is non-null.
                            return e_2.z(retryDelay, TimeUnit.MILLISECONDS);
                        }
                    }
                    int errorCode = getErrorCode(throwable);
                    for (int retryCode : retryCodes) {
                        if (errorCode == retryCode) {
                            if (delayRange != null) {
                                return e_2.z((int) Math.max(Math.random() * delayRange.maxDelay, delayRange.minDelay), TimeUnit.MILLISECONDS);
                            } else {
                                return e_2.z(retryDelay, TimeUnit.MILLISECONDS);
                            }
                        }
                    }
                    // An error whose code is not in retryCodes is not retried.
                    return e_2.d(throwable);
                }
            });
        }

        /**
         * Calling with no codes gives an empty array, so every error is retried.
         */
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
    public static <T> BaseSubscriber<T> subscribeWithRetry(e_2<T> apiCall, BaseSubscriber<T> subscriber, int maxRetries, long retryDelay, int... retryCodes) {
        apiCall.x(Schedulers.io())
                .F(Schedulers.io())
                .n(f.m.b.a_2.a())
                .s(new RetryWithDelay(maxRetries, retryDelay, retryCodes))
                .t(subscriber);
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
    public static <T> BaseSubscriber<T> subscribeWithRetryRange(e_2<T> apiCall, BaseSubscriber<T> subscriber, int maxRetries, DelayRange delayRange, int... retryCodes) {
        apiCall
                .x(Schedulers.io())
                .F(Schedulers.io())
                .s(new RetryWithDelay(maxRetries, delayRange, retryCodes))
                .n(f.m.b.a_2.a())
                .t(subscriber);
        return subscriber;
    }

    /**
     * 取消订阅
     **/
    public static void unsubscribe(k subscription) {
        // No-op for null or an already unsubscribed subscription.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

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

    private HttpManager() {
        // Each timeout is 10 s. Interceptors run in the order added, so HttpLogInterceptor, added
        // last, logs the request with headers and signature already applied.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new SignatureInterceptor())
                .addInterceptor(new b.g.a.a_2(BaseApplication.getApplication()))
                .dns(new OkHttpDns());

        builder.addInterceptor(new HttpLogInterceptor());


        // Retrofit tries converter factories in order. Scalars comes first so String results stay
        // raw text. JsonConverterFactory then wraps the next factory's converter, which is Gson.
        Retrofit.Builder factory = new Retrofit.Builder()
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(new JsonConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create());

        // All four clients are built from this one Retrofit.Builder and OkHttp client.
        mainService = new ApiClient(factory, ApiUrls.getGoatBaseUrl());
        backupService = new MiscApiClient(factory, ApiUrls.getApiBaseUrl());
        generalService = new ServiceFactory(factory);
        webrtcService = new ServiceBuilder(factory);
    }
}
