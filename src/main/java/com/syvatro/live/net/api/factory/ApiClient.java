package com.syvatro.live.net.api.factory;

import com.syvatro.live.net.api.service.CommonApi;
import com.syvatro.live.net.api.service.CurriculumApi;
import com.syvatro.live.net.api.service.DevicePushService;
import com.syvatro.live.net.api.service.KeyPointService;
import com.syvatro.live.net.api.service.LessonExerciseApi;
import com.syvatro.live.net.api.service.LiveRoomApi;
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
    private LiveRoomApi liveRoomApi;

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

    /*
     * The names callers use for the services above; each returns the interface that serves
     * its calls.
     */

    public UserApi getGeneralService() {
        return getUserApi();
    }

    public MainApiService getAuthApi() {
        return getHeaderApi();
    }

    public UserApi getAccountApi() {
        return getUserApi();
    }

    public CurriculumApi getCurriculumService() {
        return getCurriculumApi();
    }

    public MainApiService getApi() {
        return getHeaderApi();
    }

    public MainApiService getMainService() {
        return getHeaderApi();
    }

    public MainApiService getLearningTaskApi() {
        return getHeaderApi();
    }

    public MainApiService getLessonApi() {
        return getHeaderApi();
    }

    public MainApiService getMaterialApi() {
        return getHeaderApi();
    }

    public MainApiService getDownloadApi() {
        return getHeaderApi();
    }

    public MainApiService getRecordApi() {
        return getHeaderApi();
    }

    public MainApiService getFeedApi() {
        return getHeaderApi();
    }

    public MainApiService getFeedbackSubmitApi() {
        return getHeaderApi();
    }

    public MainApiService getWrongQuestionService() {
        return getHeaderApi();
    }

    public CommonApi getApiService() {
        return getCommonApi();
    }

    public CommonApi getConferenceApi() {
        return getCommonApi();
    }

    public CommonApi getPraiseApi() {
        return getCommonApi();
    }

    public CommonApi getReferralApi() {
        return getCommonApi();
    }

    public CommonApi getWrongTitleApi() {
        return getCommonApi();
    }

    public CommonApi getFeedbackCategoryApi() {
        return getCommonApi();
    }

    public KeyPointService getKeyPointApi() {
        return getOrderApi();
    }

    public KeyPointService getFocusApi() {
        return getOrderApi();
    }

    public KeyPointService getPlaybackApi() {
        return getOrderApi();
    }

    public KeyPointService getPlaybackService() {
        return getOrderApi();
    }

    public KeyPointService getKeyNoteService() {
        return getOrderApi();
    }

    public LessonExerciseApi getExerciseApi() {
        return getFeedbackApi();
    }

    public LessonExerciseApi getTimuApi() {
        return getFeedbackApi();
    }

    public LessonExerciseApi getTimuService() {
        return getFeedbackApi();
    }

    public LessonExerciseApi getTikuApi() {
        return getFeedbackApi();
    }

    public LessonExerciseApi getExamApi() {
        return getFeedbackApi();
    }

    public LessonExerciseApi getExamService() {
        return getFeedbackApi();
    }

    public LessonExerciseApi getLiveRoomService() {
        return getFeedbackApi();
    }

    public LessonExerciseApi getSpokenApi() {
        return getFeedbackApi();
    }

    public LessonExerciseApi getSpokenService() {
        return getFeedbackApi();
    }

    public LessonExerciseApi getOralApi() {
        return getFeedbackApi();
    }

    public LessonExerciseApi getOralService() {
        return getFeedbackApi();
    }

    public LessonExerciseApi getSubjectiveApi() {
        return getFeedbackApi();
    }

    public OssStorageService getStorageApi() {
        return getStudyApi();
    }

    public OssStorageService getSettingsApi() {
        return getStudyApi();
    }

    public OssStorageService getMonitorApi() {
        return getStudyApi();
    }

    public OssStorageService getUploadApi() {
        return getStudyApi();
    }

    public OssStorageService getFileService() {
        return getStudyApi();
    }

    public OssStorageService getOssService() {
        return getStudyApi();
    }

    public DevicePushService getDeviceService() {
        return getWrongQuestionApi();
    }

    public synchronized LiveRoomApi getLiveApi() {
        if (liveRoomApi == null) {
            liveRoomApi = retrofit.create(LiveRoomApi.class);
        }
        return liveRoomApi;
    }

}
