/*
 * Declares sign-in, registration, phone, captcha and subject-version endpoints as Retrofit methods
 * returning RxJava 1 Observables. Paths with a leading slash, such as /dorado and /turbot, replace
 * the base URL's path on the same host, while vodka and tequila paths resolve under it. getCaptcha
 * and getVoiceCaptcha are the only methods marked Encrypt-Parameters: true. Both are GETs, so they
 * are the ones SignatureInterceptor signs when installed.
 */
package com.syvatro.live.net.api.service;

import rx.Observable;

import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.request.ForgetPasswordReq;
import com.syvatro.live.domain.request.LoginByCaptchaReq;
import com.syvatro.live.domain.request.LoginByPasswordReq;
import com.syvatro.live.domain.request.ResetPasswordReq;
import com.syvatro.live.domain.request.SignUpReq;
import com.syvatro.live.domain.request.WeChatAuthReq;
import com.syvatro.live.domain.request.WeChatBindPhoneReq;
import com.syvatro.live.domain.response.AuthCodeResp;
import com.syvatro.live.domain.response.PhoneStatusResp;
import com.syvatro.live.domain.response.WeChatUnionIdResp;
import com.syvatro.live.domain.user.CaptchaToken;
import com.syvatro.live.domain.user.SetSubjectVersionsParam;
import com.syvatro.live.domain.user.Token;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.live.domain.wrongtitle.SubjectVersionList;
import com.syvatro.live.params.auth.NeedConfirmParams;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.QueryMap;

public interface UserApi {

    /**
     * Same path as getSubjectVersionList below; only the HTTP method tells the two apart.
     */
    @POST("vodka/version/subjectList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<EmptyEntity> setSubjectVersions(@Body SetSubjectVersionsParam param);

    @POST("/dorado/api/v1.0/login/wechat/bind/phone")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<WxUserInfo> bindWechatPhone(@Body WeChatBindPhoneReq body);

    @POST("/dorado/api/v1.0/login/wechat/oauth")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<WxUserInfo> loginByWechat(@Body WeChatAuthReq body);

    @GET("vodka/version/subjectList")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<SubjectVersionList> getSubjectVersionList();

    @GET("/dorado/api/v1.0/authcode")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<AuthCodeResp> getAuthCode();

    @PUT("/turbot/api/v1.0/user/phone")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<Token> updatePhone(@Body Map<String,String> options);

    /**
     * Each map entry becomes one query parameter, and the map may be empty; Retrofit throws
     * IllegalArgumentException on a null key or value.
     */
    @GET("/dorado/api/v1.0/captcha/check")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<CaptchaToken> checkCaptcha(@QueryMap Map<String, String> options);

    /**
     * The signer appends nonce, timestamp and signature after the entries from options. If options
     * already holds nonce or timestamp, the signed text uses the generated values and the URL
     * carries both.
     */
    @GET("/dorado/api/v2.0/captcha")
    @Headers({"Content-Type: application/json;charset=UTF-8", "Encrypt-Parameters: true"})
    Observable<EmptyEntity> getCaptcha(@QueryMap Map<String, String> options);

    @POST("/dorado/api/v1.0/login/wechat/force/bind/phone")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<WxUserInfo> forceBindPhone(@Body WeChatBindPhoneReq body);

    @GET("/dorado/api/v1.0/phone/status")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<PhoneStatusResp> getPhoneStatus(@QueryMap Map<String,String> options);

    /**
     * Relative path, so it resolves under the base URL's path, unlike the /dorado and /turbot
     * calls.
     */
    @POST("tequila/student/grade/confirm")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<EmptyEntity> confirmStudentGrade(@Body NeedConfirmParams body);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/dorado/api/v1.0/signup")
    Observable<WxUserInfo> signUp(@Body SignUpReq signUpReq);

    /**
     * Signed the same way as getCaptcha, through the Encrypt-Parameters header.
     */
    @GET("/dorado/api/v1.1/voice/captcha")
    @Headers({"Content-Type: application/json;charset=UTF-8", "Encrypt-Parameters: true"})
    Observable<EmptyEntity> getVoiceCaptcha(@QueryMap Map<String, String> options);

    @GET("/turbot/api/v1.0/user/wxunionid")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<WeChatUnionIdResp> getWechatUnionId();

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/dorado/api/v1.0/login/captcha")
    Observable<WxUserInfo> loginByCaptcha(@Body LoginByCaptchaReq loginByCaptchaReq);

    /**
     * If HeaderInterceptor runs on this client and a user is logged in, its header() call replaces
     * this value with the stored login token, since OkHttp matches header names without regard to
     * case; otherwise the argument is sent. A null argument omits the header.
     */
    @POST("/turbot/api/v1.0/user/password")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<Token> resetPassword(@Body ResetPasswordReq resetPasswordReq, @Header("Authorization") String authorization);

    @POST("/turbot/api/v1.0/app/bind/wechat")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<WeChatUnionIdResp> bindWechat(@Body Map<String,String> options);

    @POST("/turbot/api/v1.0/app/force/bind/wechat")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<WeChatUnionIdResp> forceBindWechat(@Body Map<String,String> options);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/dorado/api/v1.0/forget/password")
    Observable<WxUserInfo> forgetPassword(@Body ForgetPasswordReq forgetPasswordReq);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/dorado/api/v1.0/login/password")
    Observable<WxUserInfo> loginByPassword(@Body LoginByPasswordReq loginByPasswordReq);
}
