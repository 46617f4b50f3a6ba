/*
 * Declares shared endpoints as Retrofit methods, each returning an RxJava 1 Observable of the
 * parsed response. Paths without a leading slash resolve under the base URL's path. Paths starting
 * with a slash replace that path and keep only scheme, host and port. None of these methods
 * carries Encrypt-Parameters, so SignatureInterceptor leaves them unsigned.
 */
package com.syvatro.live.net.api.service;

import rx.Observable;

import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.common.RtcAuth;
import com.syvatro.live.domain.request.SensitiveWordGeturlReq;
import com.syvatro.live.domain.response.AdvertResp;
import com.syvatro.live.domain.response.AliLogBeanResp;
import com.syvatro.live.domain.response.CommonUrlResp;
import com.syvatro.live.domain.response.FeedbackCategroyResp;
import com.syvatro.live.domain.response.IsPraiseResp;
import com.syvatro.live.domain.response.MeetingInfoBean;
import com.syvatro.live.domain.response.PosterListResp;
import com.syvatro.live.domain.response.ReferraSentenceResp;
import com.syvatro.live.domain.response.SensitiveWordGeturlResp;
import com.syvatro.live.domain.response.UpdatedUrlResp;
import com.syvatro.live.domain.storage.video.VideoPlayUrl;
import com.syvatro.live.domain.wrongtitle.PDFUrl;
import com.syvatro.live.domain.wrongtitle.WrongPdfReq;
import com.syvatro.live.domain.wrongtitle.WrongPdfResp;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Each Observable from Retrofit's RxJava adapter is cold: the HTTP call runs once per
 * subscription, not when the method is called.
 */
public interface CommonApi {

    @GET
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<IsPraiseResp> getPraiseStatus(@Url String enCodeUrl);

    /**
     * A primitive int cannot be null, so referral_id is always sent.
     */
    @GET("api/v1.2/referral/poster")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<PosterListResp> getReferralPosters(@Query("referral_id") int referralID);

    /**
     * The base URL's path is dropped and the request goes to /kangaroo/api/v1.5/video/refresh/url
     * on the same host; Retrofit URL-encodes the url value, so a full address can be passed as is.
     */
    @GET("/kangaroo/api/v1.5/video/refresh/url")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<UpdatedUrlResp> refreshVideoUrl(@Query("url") String url);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/v1.1/wrong_question/convert_pdf")
    Observable<WrongPdfResp> convertWrongPdf(@Body WrongPdfReq body);

    /**
     * No Content-Type header here; a null storage_id is left out of the query rather than sent.
     */
    @GET("zhibo/koala/api/v1.5/storage/video/url/play")
    Observable<VideoPlayUrl> getVideoPlayUrl(@Query("storage_id") String storage_id);

    /**
     * 直播课申请连麦
     * @param lessonId 课程id
     */
    @GET("/giraffe/api/v1.0/student/lianmai/ask-connect")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<EmptyEntity> askConnect(@Query("lesson_id") String lessonId);

    /**
     * 获取广告列表
     */
    @GET("api/v1.0/common/advert")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<AdvertResp> getAdvert();

    /**
     * 获取rtc的token
     * @param lessonId 课程id
     */
    @GET("/giraffe/api/v1.0/student/lianmai/token")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<RtcAuth> getRtcToken(@Query("lesson_id") String lessonId);

    @GET("vodka/wrongQuestion/pdf/url")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<PDFUrl> getWrongPdfUrl(@Query("jobID") String jobID);

    /**
     * 直播课取消申请连麦
     * @param lessonId 课程id
     */
    @GET("/giraffe/api/v1.0/student/lianmai/cancel/ask-connect")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<EmptyEntity> cancelAskConnect(@Query("lesson_id") String lessonId);

    /**
     * 查询课程连麦状态信息
     * @param lessonId 课程id
     */
    @GET("/giraffe/api/v1.0/student/lianmai/status")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<MeetingInfoBean> getMeetingStatus(@Query("lesson_id") String lessonId);

    @GET("api/v1.0/common/feedback/category")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FeedbackCategroyResp> getFeedbackCategories();

    /**
     * 校验学生是否达到可连麦条件
     * @param lessonId 课程id
     */
    @GET("/giraffe/api/v1.0/student/lianmai/student_eligible")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<EmptyEntity> checkStudentEligible(@Query("lesson_id") String lessonId);
    /**
     * 获取阿里云日志配置
     */
    @GET("api/v1.0/common/log/access/android")
    Observable<AliLogBeanResp> getAliLogConfig();

    /**
     * 获取敏感词地址
     * @param request 请求参数
     */
    @POST("api/v1.0/sensitive-word/get-url")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<SensitiveWordGeturlResp> getSensitiveWordUrl(@Body SensitiveWordGeturlReq request);

    @GET("api/v1.2/referral/sentence")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ReferraSentenceResp> getReferralSentence();

    /**
     * 获取各种公共地址
     */
    @GET("api/v1.0/common/url")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<CommonUrlResp> getCommonUrl();
}
