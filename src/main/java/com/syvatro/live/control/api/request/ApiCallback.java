package com.syvatro.live.control.api.request;

import com.syvatro.live.api.network.BaseSubscriber;

/**
 * Callback of a RequestManager request: the response, or the failure.
 */
public abstract class ApiCallback<T> extends BaseSubscriber<T> {
}
