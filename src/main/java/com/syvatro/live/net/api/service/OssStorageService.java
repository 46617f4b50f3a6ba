/*
 * Declares Retrofit calls for object storage: storage settings, STS tokens, unique id lists and
 * upload keys. It also has a raw GET and POST to an absolute URL given by @Url, which replaces the
 * base URL for that call. Observable methods send only when subscribed. Call methods return a
 * retrofit2.Call that the caller runs once, with execute() to block or enqueue() to run in the
 * background.
 */
package com.syvatro.live.net.api.service;

import com.syvatro.live.domain.live.monitor.OssSettings;
import com.syvatro.live.domain.storage.OssResult;
import com.syvatro.live.domain.storage.UuidListBean;
import com.syvatro.live.domain.storage.homework.OssInfo;
import com.syvatro.live.domain.storage.homework.StsToken;

import rx.Observable;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * @description:OSS相关请求
 */

public interface OssStorageService {

    //post请求完整url
    @POST()
    Observable<OssResult> postToUrl(@Url String url, @Body RequestBody body);

    //get请求完整url
    @GET()
    Observable<Object> getFromUrl(@Url String url);

    @GET("api/v1.1/common/info")
    Observable<OssSettings> getOssSettings();

    /**
     * This path has no leading slash, so it is appended to the base URL path, unlike the /eagle
     * call below.
     */
    @GET("tequila/storage/sts")
    Call<StsToken> getSparkStsTokenCall();

    /**
     * This targets the same endpoint as getSparkStsTokenAsync. One returns an Observable and the
     * other a Call.
     */
    @GET("api/v1.0/auth/spark-title/sts/token")
    Observable<StsToken> getSparkStsToken();

    /**
     * num sets how many ids are requested, e.g. num=5. The leading slash resolves /eagle from the
     * host root.
     */
    @GET("/eagle/api/v1.0/spoken/rex/oss_unique_id_list")
    Observable<List<String> > getOssUniqueIds(@Query("num") int num);

    @GET("api/v1.0/auth/spark-title/sts/token")
    Call<StsToken> getSparkStsTokenAsync();

    /**
     * The Content-Type header replaces the FormBody's own media type with the same form type. The
     * fields travel as key=value pairs joined by &.
     */
    @Headers({"Content-Type: application/x-www-form-urlencoded"})
    @POST("api/v1.0/storage/resource/upload/key")
    Observable<OssInfo> getUploadKey(@Body FormBody parmas);

    /**
     * Both ints are primitives and are always sent, e.g. ?num=3&type=1.
     */
    @GET("api/v1.2/common/sts/upload/info")
    Observable<UuidListBean> getUploadInfo(@Query("num")int num,@Query("type")int type);
}
