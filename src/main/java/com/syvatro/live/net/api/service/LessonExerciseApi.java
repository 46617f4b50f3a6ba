/*
 * Declares the Retrofit endpoints used to fetch exercise, exam, spoken-practice and playback
 * question data by lesson or exam id, and to send answers back. Each method returns an RxJava 1
 * Observable: no request goes out until it is subscribed, and each new subscription sends a new
 * request. Paths that start with a slash bypass the base URL's path, while the others resolve
 * under it, so this one interface reaches two route trees. Several submit methods share
 * CommitEntity as their body but differ in verb, Content-Type header and response type, so a
 * caller must pick the method that matches the endpoint it needs.
 */
package com.syvatro.live.net.api.service;

import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.exercise.CommitEntity;
import com.syvatro.live.domain.exercise.liveroom.CurriculumTimuBean;
import com.syvatro.live.domain.exercise.playback.DemandRoundsBean;
import com.syvatro.live.domain.exercise.playback.DemandTimuInfo;
import com.syvatro.live.domain.live.exam.LiveExamStatusInfo;
import com.syvatro.live.domain.live.exam.LiveExamTimuInfo;
import com.syvatro.live.domain.request.SubjectiveReq;
import com.syvatro.live.domain.response.SubjectiveResp;
import com.syvatro.live.domain.response.SubmitResultResp;
import com.syvatro.live.domain.timu.AfterSpokenCommitParam;
import com.syvatro.live.domain.timu.ExerciseTypeBean;
import com.syvatro.live.domain.timu.OralCommitParam;
import com.syvatro.live.domain.timu.OralDefaultVoiceBean;
import com.syvatro.live.domain.timu.OralResultBean;
import com.syvatro.live.domain.timu.OralResultListBean;
import com.syvatro.live.domain.timu.OralSubjectListBean;
import com.syvatro.live.domain.timu.SpokenConfirmParam;
import com.syvatro.live.domain.timu.SpokenTimuBean;
import com.syvatro.live.domain.timu.SpokenTimuFinishBean;
import com.syvatro.live.domain.timu.TimuList;
import com.syvatro.live.domain.timu.TimuSubjectiveEntity;
import com.syvatro.live.domain.timu.TimuTikuSubmittedEntity;
import com.syvatro.live.work.WorkSubmitParams;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import rx.Observable;

/**
 * 题目相关
 */
public interface LessonExerciseApi {

    /**
     * A path starting with a slash is resolved from the host root, so Retrofit drops any path in
     * the base URL. Relative paths, such as the next method's, are appended to it instead. This
     * method calls the eagle list endpoint, while getBeforeClassExerciseContent calls the v1.1
     * content endpoint. Both return CurriculumTimuBean, so pick by endpoint, not by return type.
     */
    @GET("/eagle/api/v1.0/before_class_exercise/rex/list")
    Observable<CurriculumTimuBean> getBeforeClassExerciseList(@Query("lesson_id") String lessonId);

    /**
     * The lesson id is sent as the lesson_id query parameter. If it is null, Retrofit leaves the
     * parameter out of the URL instead of sending an empty value.
     */
    @GET("api/v1.1/lesson/before_class_exercise/content")
    Observable<CurriculumTimuBean> getBeforeClassExerciseContent(@Query("lesson_id") String lessonId);

    /**
     * Unlike the before-class list, this also sends student_id. The first argument goes out as
     * lesson_id.
     */
    @GET("/eagle/api/v1.0/after_class_exercise/rex/list")
    Observable<CurriculumTimuBean> getAfterClassExerciseList(@Query("lesson_id") String lessonId, @Query("student_id") String studentId);

    /**
     * The path is relative, so it resolves under the base URL's path rather than the host root. It
     * sends only lesson_id, whereas getAfterClassExerciseList above also sends student_id. It
     * returns the same CurriculumTimuBean as that list method, so the endpoint called, not the
     * return type, decides which payload comes back.
     */
    @GET("api/v1.1/lesson/after_class_exercise/content")
    Observable<CurriculumTimuBean> getAfterClassExercise(@Query("lesson_id") String lessonId);

    /**
     * 课中练习题目
     */
    @GET("api/v1.1/lesson/in_class_exercise/content")
    Observable<CurriculumTimuBean> getInClassExerciseContent(@Query("lesson_id") String lessonId);

    /**
     * 课中练习列表
     */
    @GET("/eagle/api/v1.0/in_class_exercise/rex/list")
    Observable<CurriculumTimuBean> getInClassExerciseList(@Query("lesson_id") String lessonId,
                                                            @Query("student_id") String studentId);


    /**
     * 预览作业
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1.1/lesson/preview/submit")
    Observable<TimuTikuSubmittedEntity> submitPreview(@Body CommitEntity commitEntity);

    /**
     * 课前作业
     */
    @POST("/eagle/api/v1.0/before_class_exercise/rex/submit")
    Observable<SubmitResultResp> submitBeforeClassExercise(@Body CommitEntity commitEntity);


    /**
     * 直播课中作业提交
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @PUT("/eagle/api/v1.0/in_class_exercise/rex/submit")
    Observable<SubmitResultResp> submitInClassExercise(@Body CommitEntity commitEntity);


    /**
     * 课后作业提交
     */
    @Headers("Content-Type: application/json")
    @POST("/eagle/api/v1.0/after_class_exercise/rex/submit")
    Observable<TimuTikuSubmittedEntity> submitAfterClassExercise(@Body CommitEntity commitEntity);

    /**
     * 课后作业提交
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1.2/lesson/after-class-exercise/submit")
    Observable<TimuTikuSubmittedEntity> submitLessonAfterClassExercise(@Body CommitEntity commitEntity);


    /**
     * 直播课 测查
     */
    @POST("api/v1.0/curriculum/paper/info")
    Observable<TimuList> getCurriculumPaper(@Body WorkSubmitParams workSubmitParams);


    /**
     * 开始测查
     */
    @Headers("Content-Type: application/json")
    @POST("api/v1.0/curriculum/examine/start")
    Observable<EmptyEntity> startExamine(@Body Map<String, String> params);

    /**
     * 获取当前考试信息
     */
    @GET("api/v1.1/lesson/live/period-exam/running")
    Observable<LiveExamStatusInfo> getLivePeriodExamRunning(@Query("lesson_id") String lessonId);

    /**
     * 根据考试ID获取考试详情
     */
    @GET("api/v1.1/lesson/period-exam/info")
    Observable<LiveExamStatusInfo> getPeriodExamInfo(@Query("exam_id") String examId);

    /**
     * Sends the CommitEntity as a POST body with Content-Type fixed to application/json; Retrofit
     * ignores the order of the two annotations. The response type is EmptyEntity, not the
     * SubmitResultResp or TimuTikuSubmittedEntity that the exercise submit methods return, so a
     * subscriber gets no result data from it. A non-2xx status reaches the subscriber through
     * onError rather than onNext, so callers must handle that path.
     */
    @POST("api/v1.1/lesson/period-exam/submit")
    @Headers("Content-Type: application/json")
    Observable<EmptyEntity> submitPeriodExam(@Body CommitEntity commitEntity);

    /**
     * Uses the same body type, verb, header and EmptyEntity response as submitPeriodExam and
     * differs only in the auto/submit path. The two cannot be told apart by signature, so swapping
     * one for the other still compiles but calls a different endpoint. Each subscription sends a
     * fresh POST, so resubscribing, for example through a retry operator, sends the same answers
     * again.
     */
    @POST("api/v1.1/lesson/period-exam/auto/submit")
    @Headers("Content-Type: application/json")
    Observable<EmptyEntity> autoSubmitPeriodExam(@Body CommitEntity commitEntity);
    /**
     * 获取测验详情
     */
    @GET("api/v1.1/lesson/period-exam/detail-answer")
    Observable<LiveExamTimuInfo> getPeriodExamDetailAnswer(@Query("exam_id") String examId);
    /**
     * 获取测验对应试卷信息
     */
    @GET("api/v1.1/lesson/period_exam/content")
    Observable<CurriculumTimuBean> getExamContent(@Query("exam_id") String examId);

    /**
     * 开始测验重测
     */
    @GET("api/v1.1/lesson/period_exam/resit_start")
    Observable<EmptyEntity> startExamResit(@Query("exam_id") String examId);

    /**
     * 获取可重测的考试信息
     */
    @GET("api/v1.1/lesson/period_exam/resit_info")
    Observable<LiveExamStatusInfo> getExamResitInfo(@Query("exam_id") String examId);

    /*
     * 练屏
     */
    @GET("/eagle/api/v1.1/spoken/rex/student/exercise_record")
    @Headers("Content-Type: application/json")
    Observable<OralResultListBean> getSpokenExerciseRecord(@Query("lesson_id") String lesson_id,
                                                             @Query("student_id") String student_id,
                                                             @Query("class_id") String class_id);

    /*
     * 练屏  获取题目列表
     */
    @GET("/eagle/api/v1.1/spoken/rex/student/exercise_list")
    @Headers("Content-Type: application/json")
    Observable<OralSubjectListBean> getSpokenExerciseList(@Query("lesson_id") String lesson_id,
                                                            @Query("student_id") String student_id);

    /*
     * 练屏  提交题目
     */
    @POST("/eagle/api/v1.0/spoken/rex/student/submit")
    @Headers("Content-Type: application/json")
    Observable<EmptyEntity> submitSpoken(@Body OralCommitParam oralCommitParam);

    /*
     * 全局获取用户默认音色
     */
    @GET("/eagle/api/v1.0/spoken/rex/voice")
    @Headers("Content-Type: application/json")
    Observable<OralDefaultVoiceBean> getSpokenVoice();

    /*
     * 课堂 点评信息
     */
    @GET("api/v1.4/spoken/curriculum/lesson/in_class_exercise/review")
    @Headers("Content-Type: application/json")
    Observable<OralResultListBean> getInClassExerciseReview(@Query("lesson_id") String lesson_id,
                                                              @Query("student_id") String student_id);

    /*
     * 练屏 课后
     */
    @GET("/eagle/api/v1.0/spoken/rex/student/exercise_type")
    @Headers("Content-Type: application/json")
    Observable<ExerciseTypeBean> getExerciseTypeBean(@Query("lesson_id") String lesson_id);

    /*
     * 课后讲义重发
     */
    @GET("api/v1.4/lesson/after-class-spoken/content")
    @Headers("Content-Type: application/json")
    Observable<SpokenTimuBean> getAfterClassSpokenContent(@Query("lesson_id") String lesson_id);

    /*
     * 课后情景对练-获取跟读结果（历史）
     */
    @GET("api/v1.4/lesson/after-class-spoken/record")
    @Headers("Content-Type: application/json")
    Observable<SpokenTimuFinishBean> getAfterClassSpokenRecord(@Query("lesson_id") String lesson_id);

    /*
     * 课后情景对练-获取跟读结果（历史）
     */
    @GET("api/v1.2/lesson/after-class-spoken/question/record")
    @Headers("Content-Type: application/json")
    Observable<OralResultBean> getAfterClassSpokenQuestionRecord(@Query("lesson_id") String lesson_id,
                                                                   @Query("question_id") String question_id);

    /*
     * 课后情景对练-提交跟读结果
     */
    @POST("api/v1.2/lesson/after-class-spoken/submit")
    @Headers("Content-Type: application/json")
    Observable<EmptyEntity> submitAfterClassSpoken(@Body AfterSpokenCommitParam params);

    /*
     * 课后情景对练-确认跟读结果
     */
    @POST("api/v1.3/lesson/after-class-spoken/confirm")
    @Headers("Content-Type: application/json")
    Observable<EmptyEntity> confirmAfterClassSpoken(@Body SpokenConfirmParam params);

    /**
     * 获取回放/听课/陪听类下的练一练题目
     */
    @GET("api/v1.1/lesson/playback/in_class_exercise/content")
    Observable<DemandTimuInfo> getPlaybackInClassExercise(@Query("lesson_id") String lessonId);

    /**
     * 获取回放/听课/陪听类下的课前练习题目
     */
    @GET("api/v1.1/lesson/playback/before_class_exercise/content")
    Observable<DemandRoundsBean> getPlaybackBeforeClassExercise(@Query("lesson_id") String lessonId);

    /*
    * 课后主观题
    * */
    @GET("api/v1.2/lesson/after-class-subjective/content")
    Observable<SubjectiveResp> getAfterClassSubjectiveContent(@Query("lesson_id") String lesson_id);

    /*
     * 课后主观题提交
     * */
    @POST("api/v1.2/lesson/after-class-subjective/submit")
    Observable<TimuSubjectiveEntity> submitAfterClassSubjective(@Body SubjectiveReq req);

}
