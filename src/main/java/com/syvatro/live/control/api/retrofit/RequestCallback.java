package com.syvatro.live.control.api.retrofit;

import com.syvatro.live.api.network.BaseSubscriber;

/**
 * Callback of a KRetrofit request: the response, or the failure.
 */
public abstract class RequestCallback<T> extends BaseSubscriber<T> {
}
