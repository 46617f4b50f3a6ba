package com.syvatro.live.control.api.request;

import com.syvatro.live.control.api.retrofit.KRetrofit;

/**
 * The request facade (KRetrofit) under the name the exercise screens use.
 */
public class RequestManager extends KRetrofit {
}
