package com.syvatro.live.control.network.retrofit;

import com.syvatro.live.control.api.retrofit.KRetrofit;

/**
 * The request facade (KRetrofit) under the name the order screen uses.
 */
public class RetrofitClient extends KRetrofit {
}
