package com.syvatro.live.net.api.factory;

import com.syvatro.live.net.api.service.CommonApi;
import com.syvatro.live.net.api.service.CurriculumApi;
import com.syvatro.live.net.api.service.DevicePushService;
import com.syvatro.live.net.api.service.KeyPointService;
import com.syvatro.live.net.api.service.LessonExerciseApi;
import com.syvatro.live.net.api.service.MainApiService;
import com.syvatro.live.net.api.service.ObjectStorageApi;
import com.syvatro.live.net.api.service.OssStorageService;
import com.syvatro.live.net.api.service.UserApi;

import retrofit2.Retrofit;

/**
 * Holds one Retrofit for a single base URL. Each service interface is created on its first request
 * and then reused.
 */
public class ApiClient {

    private Retrofit.Builder retrofitBuilder;
    /**
     * Built once in the constructor, so every service here shares its base URL and configuration.
     */
    private Retrofit retrofit;
    private UserApi userApi;
    private CommonApi commonApi;
    private CurriculumApi curriculumApi;
    private ObjectStorageApi objectStorageApi;
    private KeyPointService orderApi;
    private MainApiService headerApi;
    private DevicePushService wrongQuestionApi;
    private OssStorageService studyApi;
    private LessonExerciseApi feedbackApi;

    /**
     * Sets the base URL on the passed builder itself, so the URL stays on that builder for later
     * builds until it is changed.
     */
    public ApiClient(Retrofit.Builder retrofitBuilder, String baseUrl) {
        this.retrofitBuilder = retrofitBuilder;
        retrofit = this.retrofitBuilder.baseUrl(baseUrl).build();
    }

    /**
     * The lock stops two threads from each creating the service on a concurrent first call. Every
     * getter below follows the same pattern.
     */
    public synchronized UserApi getUserApi() {
        if (userApi == null) {
            userApi = retrofit.create(UserApi.class);
        }
        return userApi;
    }

    public synchronized CommonApi getCommonApi() {
        if (commonApi == null) {
            commonApi = retrofit.create(CommonApi.class);
        }
        return commonApi;
    }

    public synchronized CurriculumApi getCurriculumApi() {
        if (curriculumApi == null) {
            curriculumApi = retrofit.create(CurriculumApi.class);
        }
        return curriculumApi;
    }

    public synchronized ObjectStorageApi getObjectStorageApi() {
        if (objectStorageApi == null) {
            objectStorageApi = retrofit.create(ObjectStorageApi.class);
        }
        return objectStorageApi;
    }

    public synchronized KeyPointService getOrderApi() {
        if (orderApi == null) {
            orderApi = retrofit.create(KeyPointService.class);
        }
        return orderApi;
    }
    public synchronized MainApiService getHeaderApi() {
        if (headerApi == null) {
            headerApi = retrofit.create(MainApiService.class);
        }
        return headerApi;
    }

    public synchronized DevicePushService getWrongQuestionApi() {
        if (wrongQuestionApi == null) {
            wrongQuestionApi = retrofit.create(DevicePushService.class);
        }
        return wrongQuestionApi;
    }

    public synchronized OssStorageService getStudyApi() {
        if (studyApi == null) {
            studyApi = retrofit.create(OssStorageService.class);
        }
        return studyApi;
    }

    public synchronized LessonExerciseApi getFeedbackApi() {
        if (feedbackApi == null) {
            feedbackApi = retrofit.create(LessonExerciseApi.class);
        }
        return feedbackApi;
    }

}
