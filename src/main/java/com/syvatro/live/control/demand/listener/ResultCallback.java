/*
 * Single-method callback that delivers one result value.
 */
package com.syvatro.live.control.demand.listener;

public interface ResultCallback<T> {
    void onResult(T t);
}
