package com.syvatro.live.control.api.retrofit;

import com.syvatro.live.api.network.BaseSubscriber;

/**
 * Typed callback of a KRetrofit or RetrofitClient request.
 */
public abstract class RetrofitSubscriber<T> extends BaseSubscriber<T> {
}
