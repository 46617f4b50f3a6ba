/*
 * Declares class and lesson endpoints as Retrofit methods returning RxJava 1 Observables. Several
 * GETs take a curriculum_id query, and each POST sends a request object as a body typed
 * application/json. getMyCurriculumList is the only path with a leading slash, so it drops the
 * base URL's path and goes to /manta/api/v1.0/student/curriculum/v2/list on the same host; the
 * rest resolve under the base path.
 */
package com.syvatro.live.net.api.service;

import rx.Observable;

import com.syvatro.live.control.curriculum.select.SelectCurriculumData;
import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.request.ClickAddWechatReq;
import com.syvatro.live.domain.request.CurriculumReq;
import com.syvatro.live.domain.request.FirstShowRequestReq;
import com.syvatro.live.domain.request.TutorTeacherListReq;
import com.syvatro.live.domain.response.CurriculumExamDataResp;
import com.syvatro.live.domain.response.CurriculumResp;
import com.syvatro.live.domain.response.EntranceStudyTimesResp;
import com.syvatro.live.domain.response.FirstShowInfoResp;
import com.syvatro.live.domain.response.InviteUnclockInfoResp;
import com.syvatro.live.domain.response.LessonDetailListResp;
import com.syvatro.live.domain.response.LessonListResp;
import com.syvatro.live.domain.response.MyCurriculumListResp;
import com.syvatro.live.domain.response.MyCurriculumMsgDotResp;
import com.syvatro.live.domain.response.SelectionListrResp;
import com.syvatro.live.domain.response.TutorTeacherInfoResp;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import java.util.ArrayList;

public interface CurriculumApi {

    /**
     * 获取我的班红点信息
     */
    @GET("api/v1.0/curriculum/my/hint")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<MyCurriculumMsgDotResp> getMyCurriculumHint();

    /**
     * 获取班级各级菜单红点信息
     */
    @GET("api/v1.3/curriculum/hint")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<MyCurriculumMsgDotResp> getCurriculumHint(@Query("curriculum_id") String curriculumID);

    /**
     * 获取回看课列表
     * @param curriculumId 所属直播课ID
     */
    @GET("api/v1.1/curriculum/playback/list")
    Observable<LessonDetailListResp> getPlaybackList(@Query("curriculum_id")String curriculumId);

    /**
     * 获取课程详情
     * @param curriculumId 课程ID
     */
    @GET("api/v1.0/curriculum/detail")
    Observable<CurriculumResp> getCurriculumDetail(@Query("curriculum_id")String curriculumId);

    /**
     * 订单和优惠券页的课程分类（每类一个标签）
     */
    @GET("api/v1.0/curriculum/select/list")
    Observable<ArrayList<SelectCurriculumData>> getSelectCurriculumList();

    /**
     * 我的班首页---获取课程表
     * @param curriculumID 课程ID
     */
    @GET("api/v1.0/curriculum/schedule")
    Observable<LessonListResp> getCurriculumSchedule(@Query("curriculum_id")String curriculumID);

    /**
     * 问卷剩余学习次数
     * @param questionnaireId 问卷ID
     */
    @GET("api/v1.0/curriculum/questionnaire/remain/chance")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<EntranceStudyTimesResp> getQuestionnaireRemainChance(@Query("questionnaire_id")String questionnaireId);
    /**
     * 班级邀请并解锁信息
     * @param curriculumId 课程ID
     */
    @GET("api/v1.0/curriculum/tie/info")
    Observable<InviteUnclockInfoResp> getInviteUnlockInfo(@Query("curriculum_id")String curriculumId);

    /**
     * 考试列表
     * @param curriculumId 课程ID
     */
    @GET("api/v1.0/curriculum/examine/list")
    Observable<CurriculumExamDataResp> getCurriculumExamList(@Query("curriculum_id")String curriculumId);

    /**
     * Given a plain body type, the RxJava adapter signals onError with an HttpException on a
     * non-2xx status instead of emitting a value.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/v1.0/user/trackware/addwechat")
    Observable<EmptyEntity> clickAddWechat(@Body ClickAddWechatReq body);

    /**
     * 获取我的班列表
     */
    @POST("/manta/api/v1.0/student/curriculum/v2/list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<MyCurriculumListResp> getMyCurriculumList(@Body CurriculumReq body);

    /**
     * 获取选课列表
     */
    @GET("api/v1.0/common/curriculum/options")
    Observable<SelectionListrResp> getCurriculumOptions();

    /**
     * 获取加微信信息
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/v1.0/tutor/add_wx/info")
    Observable<TutorTeacherInfoResp> getTutorTeacherInfo(@Body TutorTeacherListReq request);

    /**
     * 首次弹窗接口
     * @param request 请求参数
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/v1.0/user/trackware/info")
    Observable<FirstShowInfoResp> getFirstShowInfo(@Body FirstShowRequestReq request);
}
