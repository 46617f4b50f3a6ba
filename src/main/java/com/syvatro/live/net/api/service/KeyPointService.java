/*
 * Declares Retrofit calls for lesson key points (focus entries) in live, living and playback
 * modes, plus video-view generation and a video-view beat. Every method returns a cold RxJava
 * Observable. Request objects passed as @Body are serialized by whatever converter the Retrofit
 * instance has, and @Query values go into the URL.
 */
package com.syvatro.live.net.api.service;

import com.syvatro.live.domain.EmptyEntity;
import com.syvatro.live.domain.live.FirstAttendanceResult;
import com.syvatro.live.domain.live.keypoint.KeyPoint;
import com.syvatro.live.domain.live.keypoint.KeyPointList;
import com.syvatro.live.domain.request.DeleteKeyNoteReq;
import com.syvatro.live.domain.response.PlayBackEntityResp;
import com.syvatro.live.focus.FocusIdParams;
import com.syvatro.live.focus.FocusInfoParams;
import com.syvatro.live.focus.FocusRecordParams;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface KeyPointService {
    /**
     * A single DeleteKeyNoteReq body carries the whole batch, so several entries are removed in
     * one request.
     */
    @POST("api/v1.1/lesson/focus/batchremove")
    Observable<EmptyEntity> batchRemoveFocus(@Body DeleteKeyNoteReq req);

    @GET("api/v1.1/lesson/focus/list")
    Observable<KeyPointList> getFocusList(@Query("lesson_id") String lessonId);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/v1.0/zhibo/lesson/live/focus/remove")
    Observable<EmptyEntity> removeLiveFocus(@Body FocusIdParams id);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/v1.0/zhibo/lesson/live/focus/modify")
    Observable<EmptyEntity> modifyLiveFocus(@Body FocusInfoParams params);

    /**
     * The view id goes in the query string, so this POST has no body of its own.
     */
    @POST("api/v1.0/zhibo/lesson/video-view/beat")
    Observable<EmptyEntity> beatVideoView(@Query("lesson_video_view_id") String id);

    /**
     * Returns the created KeyPoint, while addLivingFocus, which takes the same FocusRecordParams
     * type, returns only an EmptyEntity.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/v1.1/lesson/playback/focus/add")
    Observable<KeyPoint> addPlaybackFocus(@Body FocusRecordParams parms);

    @GET("api/v1.0/zhibo/lesson/living/focus/list")
    Observable<KeyPointList> getLivingFocusList(@Query("lesson_id") String lesson_id);

    /**
     * This shares its endpoint with generateVideoViewByType and differs only by also sending
     * lesson_video_view_id. The IMEI is sent as the XHWX-IMEI header, not as a query value.
     */
    @POST("api/v1.0/zhibo/lesson/video-view/generate")
    Observable<PlayBackEntityResp> generateVideoView(@Header("XHWX-IMEI")String imei, @Query("lesson_id") String lesson_id,
                                                 @Query("type")int type, @Query("lesson_video_view_id")String lesson_video_view_id);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("api/v1.1/curriculum/living/focus/add")
    Observable<EmptyEntity> addLivingFocus(@Body FocusRecordParams params);

    /**
     * This variant never sends lesson_video_view_id. Use generateVideoView when that id must reach
     * the server.
     */
    @POST("api/v1.0/zhibo/lesson/video-view/generate")
    Observable<PlayBackEntityResp> generateVideoViewByType(@Header("XHWX-IMEI")String imei, @Query("lesson_id") String lesson_id,
                                                 @Query("type")int type);

    @GET("api/v1.0/zhibo/lesson/live/focus/list")
    Observable<KeyPointList> getLiveFocusList(@Query("lesson_id")String lesson_id);

    @FormUrlEncoded
    @POST("api/v1.0/zhibo/lesson/xpoint/playback")
    Observable<FirstAttendanceResult> getFirstAttendance(@Field("lesson_id")String lesson_id);

}
