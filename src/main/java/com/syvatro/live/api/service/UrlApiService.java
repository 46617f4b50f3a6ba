/*
 * Declares Retrofit GET calls that each take the full request URL through @Url, so the Retrofit
 * instance's base URL is not prefixed to an absolute address. Each call returns an Observable that
 * emits the response converted to the declared entity type.
 */
package com.syvatro.live.api.service;

import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.common.SensitiveWordList;
import com.syvatro.live.domain.homework.list.paper.SoundTemplate;
import com.syvatro.live.domain.live.OpenEvaluate;
import com.syvatro.live.domain.other.AppOssConfig;
import com.syvatro.live.domain.other.AppOssLogConfig;
import com.syvatro.live.domain.timu.OralSubjectBean;
import com.syvatro.live.domain.timu.info.NewTimuInfoEntity;
import com.syvatro.live.domain.timu.info.sub.TimuWithSubInfoEntity;

import rx.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface UrlApiService {
    @GET()
    Observable<NewTimuInfoEntity> fetchNewTimuInfo(@Url String url);

    @GET()
    Observable<TimuWithSubInfoEntity> fetchTimuWithSubInfo(@Url String url);

    /**
     * A String result is produced by the scalars converter rather than parsed as JSON.
     */
    @GET()
    Observable<String> fetchString(@Url String url);

    /**
     * ResponseBody is returned unconverted; the caller reads and closes it.
     */
    @GET()
    Observable<ResponseBody> fetchResponseBody(@Url String url);

    //日志配置
    @GET()
    Observable<AppOssLogConfig> fetchAppOssLogConfig(@Url String url);

    @GET()
    Observable<SoundTemplate> fetchSoundTemplate(@Url String url);

    @GET()
    Observable<OralSubjectBean> fetchOralSubject(@Url String url);

    @GET()
    Observable<EmptyEntity> fetchEmptyEntity(@Url String url);

    /**
     * 敏感词
     */
    @GET
    Observable<SensitiveWordList> fetchSensitiveWordList(@Url String url);

    //云存储配置
    @GET()
    Observable<AppOssConfig> fetchAppOssConfig(@Url String url);

    //获取公开课反馈接口信息
    @GET
    Observable<OpenEvaluate> fetchOpenEvaluate(@Url String url);

}
