/*
 * Keeps the Retrofit.Builder passed to its constructor in a private field.
 */
package com.syvatro.live.control.bo2o.webrtc.api;

import retrofit2.Retrofit;

public class ServiceBuilder {

    private Retrofit.Builder builder;

    public ServiceBuilder(Retrofit.Builder builder) {
        this.builder = builder;
    }
}
