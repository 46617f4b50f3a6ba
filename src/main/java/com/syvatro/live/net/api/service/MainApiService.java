/*
 * Declares the main Retrofit API: curriculum and stage reports, before-class, in-class and
 * after-class exercise, exam and preview lists, key notes, balance and hint counters, student
 * profile and consignee data, wrong-question lists, materials and sync exercises. Every method
 * returns a cold RxJava Observable, so each subscription issues a new request. Some calls take the
 * token as an explicit authorization header parameter and the rest take none. Paths beginning with
 * a slash resolve from the host root, and the others are appended to the base URL path. The
 * stage_report path is declared twice: once with curriculum_id, returning a list type, and once
 * with no query, returning StageReportResp.
 */
package com.syvatro.live.net.api.service;

import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.live.xhwxlive.LiveRoomInfoResp;
import com.syvatro.live.domain.mycurriculum.PreExerciseResp;
import com.syvatro.live.domain.request.FeedbackSubmitReq;
import com.syvatro.live.domain.request.RecommendCurriculumListReq;
import com.syvatro.live.domain.request.RecordListReq;
import com.syvatro.live.domain.request.TutorCustomPointReq;
import com.syvatro.live.domain.request.WrongQuestionReq;
import com.syvatro.live.domain.response.CurriculumReportResp;
import com.syvatro.live.domain.response.DownloadListResp;
import com.syvatro.live.domain.response.ExamineResp;
import com.syvatro.live.domain.response.ExerciseListResp;
import com.syvatro.live.domain.response.FeedbackRedpointResp;
import com.syvatro.live.domain.response.HomeworkListResp;
import com.syvatro.live.domain.response.HomeworkResp;
import com.syvatro.live.domain.response.KeyNotesBeanResp;
import com.syvatro.live.domain.response.MaterialGroupResp;
import com.syvatro.live.domain.response.MaterialListResp;
import com.syvatro.live.domain.response.PreviewListResp;
import com.syvatro.live.domain.response.PreviewResp;
import com.syvatro.live.domain.response.ReadStatusResp;
import com.syvatro.live.domain.response.RecommendCurriculumListResp;
import com.syvatro.live.domain.response.ReferralLatestResp;
import com.syvatro.live.domain.response.ReportListResp;
import com.syvatro.live.domain.response.StageReportListResp;
import com.syvatro.live.domain.response.StageReportResp;
import com.syvatro.live.domain.response.SynExerciseResp;
import com.syvatro.live.domain.response.UploadSynExerciseReq;
import com.syvatro.live.domain.response.WrongQuestionResp;
import com.syvatro.live.domain.response.XpointDetailResp;
import com.syvatro.live.domain.user.BalanceBean;
import com.syvatro.live.domain.user.BuriedPointBean;
import com.syvatro.live.domain.user.ConsigneeBean;
import com.syvatro.live.domain.user.ConsigneeList;
import com.syvatro.live.domain.user.CrystalBean;
import com.syvatro.live.domain.user.LearnPathBean;
import com.syvatro.live.domain.user.OrderCount;
import com.syvatro.live.domain.user.ShoppingCartBean;
import com.syvatro.live.domain.user.StudentList;
import com.syvatro.live.domain.user.Token;
import com.syvatro.live.domain.user.TutorCustomPointBean;
import com.syvatro.live.domain.user.UserToStudent;
import com.syvatro.live.domain.user.WorkWallCount;
import com.syvatro.live.domain.wrongquestion.CurriculumListResp;
import com.syvatro.live.domain.wrongquestion.InfoListResp;
import com.syvatro.live.domain.wrongquestion.SubjectListResp;
import com.syvatro.live.params.auth.GradeInfoList;
import com.syvatro.live.params.auth.NewStudentParams;
import com.syvatro.live.params.auth.StudentProfileParams;

import rx.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface MainApiService {


    /**
     * Takes only curriculum_id and no token parameter, unlike the report calls that follow.
     */
    @GET("api/v1.1/curriculum/lecturer-focus/list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<KeyNotesBeanResp> getLecturerFocusList(@Query("curriculum_id") String curriculum_id);

    //获取课程报告
    @GET("api/v1.0/curriculum/my/report")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ReportListResp> getCurriculumReport(@Header("authorization")String appToken,@Query("curriculum_id") String curriculum_id);

    //是否存在未读课程报告
    @GET("api/v1.0/curriculum/my/is_exit_no_read_learn_report")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ReadStatusResp> checkUnreadLearnReport(@Header("authorization")String appToken,@Query("curriculum_id") String curriculum_id);

    //是否存在未读阶段报告
    @GET("api/v1.0/curriculum/my/is_exit_no_read_stage_report")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ReadStatusResp> checkUnreadStageReport(@Header("authorization")String appToken,@Query("curriculum_id") String curriculum_id);

    //获取阶段报告列表
    @GET("api/v1.0/curriculum/my/stage_report")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<StageReportListResp> getStageReportList(@Header("authorization")String appToken,@Query("curriculum_id")String curriculum_id);

    //获取我的所有课程报告
    @GET("api/v1.0/curriculum/my/report/all")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<CurriculumReportResp> getAllCurriculumReport(@Header("authorization")String appToken);
    //获取阶段报告
    @GET("api/v1.0/curriculum/my/stage_report")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<StageReportResp> getStageReport(@Header("authorization")String appToken);
    //课前预习列表
    @GET("api/v1.1/lesson/before_class_exercise/list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<PreExerciseResp> getBeforeClassExerciseList(@Query("curriculum_id")String curriculum_id);
    //课前预习-未解答列表
    @GET("api/v1.1/lesson/my/before_class_exercise_undo_list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<com.syvatro.live.domain.mycurriculum.PreExerciseResp> getUndoBeforeClassExerciseList(@Header("authorization")String appToken);
    //课前预习-已解答列表
    @GET("api/v1.1/lesson/my/before_class_exercise_done_list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<com.syvatro.live.domain.mycurriculum.PreExerciseResp> getDoneBeforeClassExerciseList(@Header("authorization")String appToken);

    //课中练习列表
    @GET("api/v1.1/lesson/in_class_exercise/list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ExerciseListResp> getInClassExerciseList(@Header("authorization")String appToken,@Query("curriculum_id")String curriculum_id);

    //课后作业列表
    @GET("api/v1.3/lesson/after_class_exercise/list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<HomeworkListResp> getAfterClassExerciseList(@Header("authorization")String appToken,@Query("curriculum_id")String curriculum_id);
    //课后作业-未解答列表
    @GET("api/v1.3/lesson/my/after_class_exercise_undo_list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<HomeworkResp> getUndoAfterClassExerciseList(@Header("authorization")String appToken);
    //课后作业-已解答列表
    @GET("api/v1.3/lesson/my/after_class_exercise_done_list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<HomeworkResp> getDoneAfterClassExerciseList(@Header("authorization")String appToken);

    //直播课 预习列表
    @GET("api/v1.1/lesson/preview/list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<PreviewListResp> getPreviewList(@Header("authorization")String appToken, @Query("curriculum_id")String curriculum_id);
    //随堂测试-未解答列表
    @GET("api/v1.1/lesson/my/exam_undo_list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ExamineResp> getUndoExamList(@Header("authorization")String appToken);
    //随堂测试-已解答列表
    @GET("api/v1.1/lesson/my/exam_done_list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ExamineResp> getDoneExamList(@Header("authorization")String appToken);

    //直播课 预习-未解答列表
    @GET("api/v1.1/lesson/my/preview_undo_list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<PreviewResp> getUndoPreviewList(@Header("authorization")String appToken);
    //直播课 预习-已解答列表
    @GET("api/v1.1/lesson/my/preview_done_list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<PreviewResp> getDonePreviewList(@Header("authorization")String appToken);

    /**
     * Returns the same KeyNotesBeanResp type as getLecturerFocusList but from
     * curriculum/focus/list, again keyed only by curriculum_id.
     */
    @GET("api/v1.1/curriculum/focus/list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<KeyNotesBeanResp> getCurriculumFocusList(@Query("curriculum_id") String curriculum_id);

    @GET("api/v1.0/student/xpoint/count")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<CrystalBean> getCrystalCount();

    /**
     * appToken is copied as-is into the authorization header, so any scheme prefix it needs must
     * already be in the string. Retrofit omits a header whose value is null.
     */
    @GET("api/v1.0/user/balance")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<BalanceBean> getBalance(@Header("authorization") String appToken);

    /**
     * This and getGradeInfo take no parameters, so nothing in the request varies between calls.
     */
    @GET("api/v1.0/common/feedback/redpoint")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<FeedbackRedpointResp> getFeedbackRedpoint();

    @GET("api/v1.0/common/grade")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<GradeInfoList> getGradeInfo();


    @GET("api/v1.2/referral/latest")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ReferralLatestResp> getLatestReferral();


    /**
     * Observable<Object> leaves the response untyped, and the converter picks the object that
     * represents it. Callers can rely only on completion or error, not on a field layout.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/v1.0/zhibo/lesson/video-view/sync")
    Observable<Object> syncVideoView(@Body RecordListReq recordListReq);

    @HTTP(method = "DELETE", path = "api/v1.2/student/consignee/delete", hasBody = true)
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<Object> deleteConsignee(@Body Map<String, String> body);

    /**
     * The whole ConsigneeBean is sent with PUT, and the response is decoded into the same type.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @PUT("api/v1.2/student/consignee/upsert")
    Observable<ConsigneeBean> upsertConsignee(@Body ConsigneeBean request);

    /**
     * Like deleteConsignee, this takes a raw String map. Key names are not checked at compile time
     * and must match what the server reads.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @PUT("api/v1.2/student/consignee/setdefault")
    Observable<Object> setDefaultConsignee(@Body Map<String, String> body);

    /**
     * Reads the consignee list that the upsert, setdefault and delete calls above change.
     */
    @GET("api/v1.2/student/consignee/list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ConsigneeList> getConsigneeList();

    @GET("api/v1.1/auth/buried-point")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<BuriedPointBean> getBuriedPoint();


    /**
     * Both this call and queryTutorCustomPoint return TutorCustomPointBean. This one is a bare
     * GET, and the query variant posts a TutorCustomPointReq body.
     */
    @GET("api/v1.0/xpoint/window")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<TutorCustomPointBean> getTutorCustomPointWindow();

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/v1.0/xpoint/query")
    Observable<TutorCustomPointBean> queryTutorCustomPoint(@Body TutorCustomPointReq req);

    /**
     * The leading slash resolves /dorado/... from the host root and discards any base URL path.
     * The /turbot calls below behave the same way.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/dorado/api/v1.0/user/current/student")
    Observable<Token> getCurrentStudentToken(@Body NewStudentParams params);

    /**
     * postStudentLocation posts the same StudentProfileParams type with the same token header and
     * also returns UserToStudent. Only the path differs.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/turbot/api/v1.0/student/info")
    Observable<UserToStudent> postStudentInfo(@Header("authorization") String appToken, @Body StudentProfileParams studentProfileParams);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/turbot/api/v1.0/student/location")
    Observable<UserToStudent> postStudentLocation(@Header("authorization") String appToken, @Body StudentProfileParams studentProfileParams);

    /**
     * This is a GET to the same /turbot/api/v1.0/student/info path that postStudentInfo posts to,
     * but it has no token parameter.
     */
    @GET("/turbot/api/v1.0/student/info")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<UserToStudent> getStudentInfo();

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/turbot/api/v1.0/user/student/list")
    Observable<StudentList> getStudentList();

    /**
     * Takes a prebuilt okhttp RequestBody, so the caller encodes the payload and the converter is
     * bypassed.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/v1.0/curriculum/set/material")
    Observable<EmptyEntity> setCurriculumMaterial(@Body RequestBody body);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/v1.1/common/student/feedback")
    Observable<EmptyEntity> submitFeedback(@Body FeedbackSubmitReq req);

    /**
     * A raw Map body is serialized entry by entry, with no compile-time check on key names or
     * value types.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/v1.0/student/xpoint/detail")
    Observable<XpointDetailResp> getXpointDetail(@Body Map params);

    /**
     * The three wrong-question list calls below narrow by their parameters. The first takes
     * nothing, the next takes subject, and the last takes curriculum_id with understand_status.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/v1.1/wrong_question/submit")
    Observable<WrongQuestionResp> submitWrongQuestion(@Body WrongQuestionReq req);

    @GET("api/v1.1/wrong_question/subject/list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<SubjectListResp> getWrongQuestionSubjectList();

    /**
     * Retrofit leaves a null subject out of the query string entirely.
     */
    @GET("api/v1.1/wrong_question/curriculum/list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<CurriculumListResp> getWrongQuestionCurriculumList(@Query("subject")String subject);

    /**
     * understand_status is a primitive int, so it is always sent, e.g.
     * ?curriculum_id=c1&understand_status=0. It cannot be omitted to mean any status.
     */
    @GET("api/v1.1/wrong_question/info/list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<InfoListResp> getWrongQuestionInfoList(@Query("curriculum_id")String curriculum_id,@Query("understand_status")int understand_status);

    /**
     * This and the next three GETs take no parameters and each decode a single bean: learn track,
     * cart hint, unpaid order count and work-wall hint.
     */
    @GET("api/v1.0/student/learn/track")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<LearnPathBean> getLearnTrack();

    @GET("api/v1.1/cart/hint")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<ShoppingCartBean> getShoppingCartHint();

    @GET("api/v1.0/student/unpaid/order/count")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<OrderCount> getUnpaidOrderCount();

    @GET("api/v1.1/work-wall/activity/hint")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<WorkWallCount> getWorkWallHint();

    /**
     * The body is decoded as a List of DownloadListResp rather than a single wrapper object, so
     * the converter must see a list-shaped response.
     */
    @GET("api/v1.1/curriculum/playback/download/list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<List<DownloadListResp>> getDownloadList(@Query("curriculum_id") String curriculum_id);

    /**
     * Returns the same MaterialGroupResp type as getMaterialGroupTitles. The filter here is
     * grade_code, while that call filters by curriculum_id.
     */
    @GET("api/v1.1/discover_tab/donate_material/material_group_name")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<MaterialGroupResp> getMaterialGroupNames(@Query("grade_code") String grade_code);

    /**
     * last_id is a primitive int and always sent, e.g. ?group_id=g1&grade_code=k&last_id=0. A null
     * String in group_id or grade_code is dropped from the query instead.
     */
    @GET("api/v1.1/discover_tab/donate_material/list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<MaterialListResp> getDonateMaterialList(@Query("group_id") String group_id, @Query("grade_code") String grade_code, @Query("last_id") int last_id);

    @GET("api/v1.1/material/group_title_list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<MaterialGroupResp> getMaterialGroupTitles(@Query("curriculum_id") String curriculum_id);

    /**
     * Mirrors getDonateMaterialList, with curriculum_id in place of grade_code, and last_id is
     * again always sent.
     */
    @GET("api/v1.1/material/list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<MaterialListResp> getMaterialList(@Query("group_id") String group_id, @Query("curriculum_id") String curriculum_id, @Query("last_id") int last_id);

    /**
     * The filter travels as a RecommendCurriculumListReq body rather than as query parameters, so
     * this list call is a POST.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/v1.1/discover_tab/recommend/curriculum_list")
    Observable<RecommendCurriculumListResp> getRecommendCurriculumList(@Body RecommendCurriculumListReq req);

    /**
     * Uses PUT, not POST. Its body type UploadSynExerciseReq lives in the response package but
     * serves here as the request payload.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @PUT("api/v1.1/sync-exercise/upload")
    Observable<EmptyEntity> uploadSyncExercise(@Body UploadSynExerciseReq req);

    @GET("api/v1.1/sync-exercise/curriculum/list")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<SynExerciseResp> getSyncExerciseList(@Query("curriculum_id") String curriculum_id);

    /**
     * Unlike most calls here, this has no Content-Type header annotation. The response is decoded
     * directly into the nested LiveRoomInfoResp.LessonInfoBean type.
     */
    @GET("api/v1.0/zhibo/lesson/xpoint/lastlesson/mvp")
    Observable<LiveRoomInfoResp.LessonInfoBean> getLastLessonInfo(@Query("lesson_id") String lesson_id, @Query("class_id") String class_id);
}
