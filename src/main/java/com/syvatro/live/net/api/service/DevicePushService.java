/*
 * Declares Retrofit endpoints that register or log off a device for message push and that page
 * through push messages. Each returns an RxJava Observable, so a request is sent only on
 * subscription.
 */
package com.syvatro.live.net.api.service;

import com.syvatro.live.control.studentnotice.NoticeListBean;
import com.syvatro.live.domain.EmptyEntity;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface DevicePushService {

    /**
     * The token travels only in the authorization header here. updateDeviceRecord has no token
     * parameter of its own.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("api/v1.0/msgpush/logoff_device")
    Observable<EmptyEntity> logoffDevice(@Header("authorization")String appToken,
                                      @Query("device_id")String device_id,
                                      @Query("platform_enum")String platform_enum);


    @Headers("Content-Type: application/json;charset=UTF-8")
    @GET("api/v1.0/msgpush/update_device_record")
    Observable<EmptyEntity> updateDeviceRecord(@Query("device_id")String device_id,
                                            @Query("platform_enum")String platform_enum);

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path in
     * the base URL. Both ints are primitives, so they are always sent, e.g. ?start=0&length=20.
     */
    @GET("/tequila/message")
    Observable<NoticeListBean> getPushMessages( @Query("start") int start, @Query("length") int length);
}
