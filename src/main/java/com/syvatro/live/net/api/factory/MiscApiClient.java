/*
 * Wraps one Retrofit built for its own base URL and lazily creates a single LiveRoomApi proxy; the
 * three alias getters return that same proxy.
 */
package com.syvatro.live.net.api.factory;

import com.syvatro.live.net.api.service.LiveRoomApi;

import retrofit2.Retrofit;

public class MiscApiClient {

    private retrofit2.Retrofit.Builder retrofitBuilder;
    private Retrofit retrofit;
    private LiveRoomApi miscApi;

    public MiscApiClient(Retrofit.Builder retrofitBuilder, String baseUrl) {
        this.retrofitBuilder = retrofitBuilder;
        // Sets baseUrl on the passed builder itself, as ApiClient does, before building.
        retrofit = this.retrofitBuilder.baseUrl(baseUrl).build();
    }

    public LiveRoomApi getMiscApi() {
        if (miscApi == null) {
            miscApi = retrofit.create(LiveRoomApi.class);
        }
        return miscApi;
    }

    /**
     * The names callers use for the live-room service.
     */
    public LiveRoomApi getLiveRoomApi() {
        return getMiscApi();
    }

    public LiveRoomApi getApi() {
        return getMiscApi();
    }

    public LiveRoomApi getGeneralService() {
        return getMiscApi();
    }

}
