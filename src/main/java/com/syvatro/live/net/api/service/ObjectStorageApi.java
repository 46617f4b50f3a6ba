/*
 * Issues JSON PUTs of read-status parameters to addresses the caller supplies in full; the two
 * methods differ only in name.
 */
package com.syvatro.live.net.api.service;

import rx.Observable;

import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.message.ReadStatusParams;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface ObjectStorageApi {

    @PUT("")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<EmptyEntity> putObject(@Url String url, @Body ReadStatusParams params);

    @PUT("")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<EmptyEntity> putObjectSecondary(@Url String url, @Body ReadStatusParams params);
}
