/*
 * What a task controller needs from its screen: tracking requests, a Context from getContent, and
 * ending the refresh.
 */
package com.syvatro.live.control.learningtask.controller;

import android.content.Context;

import com.syvatro.live.api.network.BaseSubscriber;

public interface TaskHost<T> {

    void addRetrofitTask(BaseSubscriber baseSubscriber);

    Context getContent();

    void finishRefresh();

}
