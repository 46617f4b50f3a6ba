/*
 * Declares the Retrofit endpoints a live-room client calls for room info, video URLs, joining,
 * heartbeats, room status, combo ranks, sign-in, settlement, evaluations, question replies, boxes
 * and like rankings. Requests come in three forms: JSON bodies sent with an explicit Content-Type
 * header, form fields under @FormUrlEncoded, and query parameters on GET. Every path here is
 * relative, so each one resolves under the base URL's path. Each call is an RxJava 1 Observable
 * that sends its request only when subscribed.
 */
package com.syvatro.live.net.api.service;

import com.syvatro.live.control.live.praise.PraiseListResult;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.live.HistoryEvaluate;
import com.syvatro.live.domain.live.IsAsking;
import com.syvatro.live.domain.live.LiveroomToken;
import com.syvatro.live.domain.live.OpenEvaluate;
import com.syvatro.live.domain.live.SignInBean;
import com.syvatro.live.domain.live.SubmitEvaluate;
import com.syvatro.live.domain.live.box.GotBoxEntity;
import com.syvatro.live.domain.live.box.UnGotBoxEntity;
import com.syvatro.live.domain.live.praise.ComboListResult;
import com.syvatro.live.domain.live.settlement.SettlementResp;
import com.syvatro.live.domain.live.xhwxlive.HeartBeatReq;
import com.syvatro.live.domain.live.xhwxlive.LiveRoomComboListReq;
import com.syvatro.live.domain.live.xhwxlive.LiveRoomInfoResp;
import com.syvatro.live.domain.live.xhwxlive.LiveRoomMaxComboReq;
import com.syvatro.live.domain.live.xhwxlive.LiveRoomScreenReq;
import com.syvatro.live.domain.live.xhwxlive.LiveRoomUserActionReq;
import com.syvatro.live.domain.live.xhwxlive.LiveStatusResp;
import com.syvatro.live.domain.live.xhwxlive.QuestionReplyReq;
import com.syvatro.live.domain.live.xhwxlive.UrlPullResp;
import com.syvatro.live.domain.request.TutorCustomPointReq;
import com.syvatro.live.domain.response.SubmitResultResp;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface LiveRoomApi {

    /**
     * get liveroom info
     *
     * @param studentId   studentId
     * @param lessonId    lessonId
     * @param curriculumId curriculumId
     * @return call
     */
    @GET("live/api/v1.0/tyrannosaurus/rex/liveroom/info")
    Observable<LiveRoomInfoResp> getLiveRoomInfo(@Query(value = "student_id") String studentId,
                                                   @Query(value = "lesson_id") String lessonId,
                                                   @Query(value = "class_id") String curriculumId);

    /**
     * user join live room
     *
     * @param req
     * @return
     */
    @Headers("Content-Type: application/json")
    @POST("live/api/v1.0/tyrannosaurus/rex/user/join")
    Observable<LiveroomToken> joinLiveRoom(@Header("XHWX-IMEI") String xhwxImei,
                                             @Body LiveRoomUserActionReq req);

    /**
     * live room heart beat
     *
     * @param req request
     * @return result
     */
    @Headers("Content-Type: application/json")
    @POST("live/api/v1.0/tyrannosaurus/rex/heart/beat")
    Observable<EmptyEntity> sendHeartBeat(@Body HeartBeatReq req);

    /**
     * get liveroom video url
     *
     * @param studentId
     * @param lessonId
     * @param videoType
     * @return
     */
    @GET("live/api/v1.0/tyrannosaurus/rex/url/pull")
    Observable<UrlPullResp> pullUrl(@Query(value = "student_id") String studentId,
                                      @Query(value = "lesson_id") String lessonId,
                                      @Query(value = "video_type") String videoType);

    /**
     * 获取课程/直播间状态
     */
    @GET("eagle/api/v1.0/common/rex/status")
    @Headers("Content-Type: application/json")
    Observable<LiveStatusResp> getLiveStatus(@Query(value = "lesson_id") String lessonId);

    /**
     * 向云端推送画幅改变
     */
    @Headers("Content-Type: application/json")
    @POST("goat/api/v1.3/lesson/cast/screen")
    Observable<Object> castScreen(@Body LiveRoomScreenReq liveRoomScreenReq);

    /**
     * 获取连对排行
     */
    @Headers("Content-Type: application/json")
    @POST("eagle/api/v1.0/continue_true_record/rex/student_rank")
    Observable<ComboListResult> getStudentComboRank(@Body LiveRoomComboListReq liveRoomComboListReq);

    /**
     * 向云端提交最大连对
     */
    @Headers("Content-Type: application/json")
    @POST("eagle/api/v1.0/continue_true_record/rex/student_continue_true_count")
    Observable<SubmitResultResp> submitMaxCombo(@Body LiveRoomMaxComboReq liveRoomMaxComboReq);

    /**
     * 向云端推送 直播文字打星
     *
     * @param req params
     * @return result
     */
    @Headers("Content-Type: application/json")
    @POST("eagle/api/v1.0/question/rex/reply")
    Observable<EmptyEntity> replyQuestion(@Body QuestionReplyReq req);

    /**
     * 课堂签到，返回获得的学点
     */
    @Headers("Content-Type: application/json")
    @POST("goat/api/v1.0/zhibo/lesson/xpoint/sign-in")
    Observable<SignInBean> signIn(@Body TutorCustomPointReq req);

    /**
     * 获取课程结算打赏
     *
     * @param lessonId lessondId
     * @return result
     */
    @GET("goat/api/v1.0/zhibo/lesson/xpoint/after/settlement")
    Observable<SettlementResp> getSettlement(@Query("lesson_id") String lessonId);

    /**
     * 获取课程评价的模板
     *
     * @param lessonId lessonId
     * @return result
     */
    @GET("goat/api/v1.0/zhibo/lesson/evaluation/template")
    Observable<OpenEvaluate> getEvaluateTemplate(@Query("lesson_id") String lessonId);

    /**
     * 课程评价历史
     *
     * @param lessonId lessonID
     * @return result
     */
    @GET("goat/api/v1.0/zhibo/lesson/evaluation/mine")
    Observable<HistoryEvaluate> getMyEvaluate(@Query("lesson_id") String lessonId);

    /**
     * 提交课程评价
     *
     * @param submitEvaluate 評價信息
     * @return result
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("goat/api/v1.0/zhibo/lesson/evaluation/submit")
    Observable<EmptyEntity> submitEvaluate(@Body SubmitEvaluate submitEvaluate);

    /**
     * 获取课程回答
     *
     * @param lessonId lesssonId
     * @return result
     */
    @GET("eagle/api/v1.0/question/rex/replied")
    Observable<IsAsking> getQuestionReplied(@Query("lesson_id") String lessonId);

    /**
     * 进入宝箱排队
     *
     * @param lessonId lessonId
     * @return restult
     */
    @FormUrlEncoded
    @POST("goat/api/v1.0/zhibo/lesson/xpoint/box/entry")
    Observable<UnGotBoxEntity> enterBoxEntry(@Field("lesson_id") String lessonId);

    /**
     * 开启宝箱
     *
     * @param lessonId lessonId
     * @param xPointId box id
     * @return result
     */
    @FormUrlEncoded
    @POST("goat/api/v1.0/zhibo/lesson/xpoint/box")
    Observable<GotBoxEntity> openBox(@Field("lesson_id") String lessonId,
                                       @Field("box_id") String xPointId);

    /**
     * 课程点赞排行榜
     *
     * @param lessonId lessonId
     * @return result
     */
    @FormUrlEncoded
    @POST("goat/api/v1.0/zhibo/lesson/xpoint/living/rank")
    Observable<PraiseListResult> getLivingRankByLesson(@Field("lesson_id") String lessonId
            , @Field("class_id") String classId);

    /**
     * 获取点赞信息
     *
     * @param curriculumId curriculumid
     * @return result
     */
    @FormUrlEncoded
    @POST("goat/api/v1.0/zhibo/lesson/xpoint/living/rank")
    Observable<PraiseListResult> getLivingRankByCurriculum(@Field("curriculum_id") String curriculumId
            , @Field("class_id") String classId);

}
