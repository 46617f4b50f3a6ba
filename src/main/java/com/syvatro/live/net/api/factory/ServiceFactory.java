/*
 * Builds a fresh UrlApiService proxy on each call for whatever base URL is given, with no caching.
 */
package com.syvatro.live.net.api.factory;

import com.syvatro.live.api.service.UrlApiService;

import retrofit2.Retrofit;

public class ServiceFactory {

    private Retrofit.Builder retrofitBuilder;

    public ServiceFactory(Retrofit.Builder retrofitBuilder) {
        this.retrofitBuilder = retrofitBuilder;
    }

    /**
     * synchronized keeps one thread's baseUrl from being swapped into another thread's build on
     * the shared builder.
     */
    public synchronized UrlApiService createService(String baseUrl) {
        return retrofitBuilder
                .baseUrl(baseUrl)
                .build()
                .create(UrlApiService.class);
    }

}
