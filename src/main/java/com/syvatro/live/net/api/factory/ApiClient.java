/*
 * Hands out Retrofit service proxies for one base URL. The constructor builds a single Retrofit,
 * and each synchronized getter creates its interface proxy on first call and caches it in a field,
 * so later calls from any thread get the same object. The unsynchronized alias getters only
 * delegate to those cached getters, so they share the same instances and the same lock. Several
 * aliases map to one interface; for example, eleven return the MainApiService proxy.
 */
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

public class ApiClient {

    private Retrofit.Builder retrofitBuilder;
    /**
     * Built once in the constructor and never replaced, so every proxy shares its base URL, client
     * and converters.
     */
    private Retrofit retrofit;
    /**
     * This and the fields below start null and are filled lazily by their getter under the
     * instance lock.
     */
    private UserApi userApi;
    private CommonApi commonApi;
    private CurriculumApi curriculumApi;
    private ObjectStorageApi objectStorageApi;
    private KeyPointService keyPointService;
    private MainApiService mainApiService;
    private DevicePushService devicePushService;
    private OssStorageService ossStorageService;
    private LessonExerciseApi lessonExerciseApi;
    private LiveRoomApi liveRoomApi;

    public ApiClient(Retrofit.Builder retrofitBuilder, String baseUrl) {
        this.retrofitBuilder = retrofitBuilder;
        // Retrofit.Builder.baseUrl sets the URL on the caller's builder itself, so a builder
        // shared with other clients keeps this URL until they set their own. baseUrl throws
        // IllegalArgumentException when the URL's path does not end in a slash.
        retrofit = this.retrofitBuilder.baseUrl(baseUrl).build();
    }

    /**
     * synchronized makes the null check and the assignment one step, so two threads calling at
     * once cannot create two proxies.
     */
    public synchronized UserApi getUserApi() {
        if (userApi == null) {
            // create returns a dynamic proxy whose methods build HTTP calls from the interface's
            // annotations.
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

    public synchronized KeyPointService getKeyPointService() {
        if (keyPointService == null) {
            keyPointService = retrofit.create(KeyPointService.class);
        }
        return keyPointService;
    }
    public synchronized MainApiService getMainApiService() {
        if (mainApiService == null) {
            mainApiService = retrofit.create(MainApiService.class);
        }
        return mainApiService;
    }

    public synchronized DevicePushService getDevicePushService() {
        if (devicePushService == null) {
            devicePushService = retrofit.create(DevicePushService.class);
        }
        return devicePushService;
    }

    public synchronized OssStorageService getOssStorageService() {
        if (ossStorageService == null) {
            ossStorageService = retrofit.create(OssStorageService.class);
        }
        return ossStorageService;
    }

    public synchronized LessonExerciseApi getLessonExerciseApi() {
        if (lessonExerciseApi == null) {
            lessonExerciseApi = retrofit.create(LessonExerciseApi.class);
        }
        return lessonExerciseApi;
    }

    /*
     * The names callers use for the services above; each returns the interface that serves
     * its calls.
     */

    public UserApi getGeneralService() {
        // Same object that getUserApi and getAccountApi return, since all of them route to the one
        // cached field.
        return getUserApi();
    }

    public MainApiService getAuthApi() {
        return getMainApiService();
    }

    public UserApi getAccountApi() {
        return getUserApi();
    }

    public CurriculumApi getCurriculumService() {
        return getCurriculumApi();
    }

    public MainApiService getApi() {
        return getMainApiService();
    }

    public MainApiService getMainService() {
        return getMainApiService();
    }

    public MainApiService getLearningTaskApi() {
        return getMainApiService();
    }

    public MainApiService getLessonApi() {
        return getMainApiService();
    }

    public MainApiService getMaterialApi() {
        return getMainApiService();
    }

    public MainApiService getDownloadApi() {
        return getMainApiService();
    }

    public MainApiService getRecordApi() {
        return getMainApiService();
    }

    public MainApiService getFeedApi() {
        return getMainApiService();
    }

    public MainApiService getFeedbackSubmitApi() {
        return getMainApiService();
    }

    public MainApiService getWrongQuestionService() {
        return getMainApiService();
    }

    /**
     * All six CommonApi aliases, from here through getFeedbackCategoryApi, share the proxy cached
     * in commonApi.
     */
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
        return getKeyPointService();
    }

    public KeyPointService getFocusApi() {
        return getKeyPointService();
    }

    public KeyPointService getPlaybackApi() {
        return getKeyPointService();
    }

    public KeyPointService getPlaybackService() {
        return getKeyPointService();
    }

    public KeyPointService getKeyNoteService() {
        return getKeyPointService();
    }

    /**
     * This and the following eleven aliases, down to getSubjectiveApi, all return the
     * LessonExerciseApi proxy.
     */
    public LessonExerciseApi getExerciseApi() {
        return getLessonExerciseApi();
    }

    public LessonExerciseApi getTimuApi() {
        return getLessonExerciseApi();
    }

    public LessonExerciseApi getTimuService() {
        return getLessonExerciseApi();
    }

    public LessonExerciseApi getTikuApi() {
        return getLessonExerciseApi();
    }

    public LessonExerciseApi getExamApi() {
        return getLessonExerciseApi();
    }

    public LessonExerciseApi getExamService() {
        return getLessonExerciseApi();
    }

    public LessonExerciseApi getLiveRoomService() {
        // Returns the LessonExerciseApi proxy, not a LiveRoomApi; within this class, LiveRoomApi
        // comes only from getLiveApi.
        return getLessonExerciseApi();
    }

    public LessonExerciseApi getSpokenApi() {
        return getLessonExerciseApi();
    }

    public LessonExerciseApi getSpokenService() {
        return getLessonExerciseApi();
    }

    public LessonExerciseApi getOralApi() {
        return getLessonExerciseApi();
    }

    public LessonExerciseApi getOralService() {
        return getLessonExerciseApi();
    }

    public LessonExerciseApi getSubjectiveApi() {
        return getLessonExerciseApi();
    }

    public OssStorageService getStorageApi() {
        // This and the five aliases after it return the OssStorageService proxy, not
        // ObjectStorageApi, which has no alias.
        return getOssStorageService();
    }

    public OssStorageService getSettingsApi() {
        return getOssStorageService();
    }

    public OssStorageService getMonitorApi() {
        return getOssStorageService();
    }

    public OssStorageService getUploadApi() {
        return getOssStorageService();
    }

    public OssStorageService getFileService() {
        return getOssStorageService();
    }

    public OssStorageService getOssService() {
        return getOssStorageService();
    }

    public DevicePushService getDeviceService() {
        return getDevicePushService();
    }

    /**
     * Built and cached lazily under the same instance lock as the getters above.
     */
    public synchronized LiveRoomApi getLiveApi() {
        if (liveRoomApi == null) {
            liveRoomApi = retrofit.create(LiveRoomApi.class);
        }
        return liveRoomApi;
    }

}
