/*
 * Runs start-up side jobs. runStartupTasks resets download states and uploads recent offline play
 * records when a user is logged in. It also clears the stored IMEI below API level 29 and starts
 * independent requests whose results go into preferences or caches. Their failure handlers are
 * empty, so a failed fetch keeps whatever was stored before. refreshIfStale is called on its own
 * and shares lastSyncTime and AppFlags.workWallState with fetchSettings to decide whether to fetch
 * the settings again.
 */
package com.syvatro.live.account;

import android.os.Build;

import com.google.gson.Gson;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.control.others.XpointGotDialog;
import com.syvatro.live.eventbus.RxBus;
import com.syvatro.live.stat.EventTracker;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.api.network.BaseSubscriber;
import com.syvatro.live.api.network.HttpManager;
import com.syvatro.live.download.cache.M3u8DownloadManager;
import com.syvatro.live.holder.FlagWrapper;
import com.syvatro.live.prefs.AppPrefs;
import com.syvatro.live.prefs.OssConfigPrefs;
import com.syvatro.live.prefs.OssLogConfigPrefs;
import com.syvatro.live.prefs.QuestionTemplatePrefs;
import com.syvatro.live.domain.common.RecordParams;
import com.syvatro.live.domain.homework.list.paper.QuestionTemplate;
import com.syvatro.live.domain.homework.list.paper.SoundTemplate;
import com.syvatro.live.domain.live.monitor.OssSettings;
import com.syvatro.live.domain.other.AppOssConfig;
import com.syvatro.live.domain.other.AppOssLogConfig;
import com.syvatro.live.domain.realm.download.OfflinePlayRecordlm;
import com.syvatro.live.domain.request.RecordListReq;
import com.syvatro.live.domain.response.AdvertResp;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.state.AppFlags;
import com.syvatro.xhwx.comm.BaseApplication;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class StartupTasks {
    /**
     * Zero until the first successful settings fetch, so the first refreshIfStale call always
     * fetches.
     */
    private static long lastSyncTime;

    private static void fetchAdverts() {
        HttpManager.subscribeWith(
                HttpManager.getInstance().getMainService().getCommonApi().getAdvert(),
                new BaseSubscriber<AdvertResp>() {
                    @Override
                    public void onSuccess(AdvertResp data) {
                        // Each advert image goes to the image loader only when the list is
                        // non-empty, but the whole response is stored as JSON either way and
                        // replaces any earlier content.
                        List<AdvertResp.ListBean> dataList = data.getList();
                        if (dataList != null && !dataList.isEmpty()) {
                            ImageLoader imageLoader = ImageLoader.withContext(BaseApplication.getApplication());
                            for (final AdvertResp.ListBean bean : dataList) {
                                imageLoader.downloadImage(bean.getImage(), BaseApplication.getApplication());
                            }
                        }
                        AppPrefs.setAdvertContent(new Gson().toJson(data));
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean networkError) {

                    }
                });
    }

    public static void refreshIfStale() {
        // workWallState is 0 after a failed fetch and 1 or 2 after a successful one, so a good result
        // is refetched only after 86,400,000 ms (24 h).
        if (AppFlags.workWallState == 0 || System.currentTimeMillis() - lastSyncTime > 24 * 60 * 60 * 1000) {
            fetchSettings();
        }
    }

    private static void fetchOssConfig() {
        // Both configuration files come from the same host and prefix; only the file path differs.
        HttpManager.subscribeWith(
                HttpManager.getInstance().getGeneralService().createService(ApiUrls.host("https://files.example/", "files/"))
                        .fetchAppOssConfig("android/android_3.5.5.txt"),
                new BaseSubscriber<AppOssConfig>() {
                    @Override
                    public void onSuccess(AppOssConfig data) {
                        OssConfigPrefs.saveOssConfig(BaseApplication.getApplication(), data);
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean networkError) {
                    }
                });
    }

    private static void fetchOssLogConfig() {
        HttpManager.subscribeWith(
                HttpManager.getInstance().getGeneralService().createService(ApiUrls.host("https://files.example/", "files/"))
                        .fetchAppOssLogConfig("android/android_log_stu.txt"),
                new BaseSubscriber<AppOssLogConfig>() {
                    @Override
                    public void onSuccess(AppOssLogConfig data) {
                        // The same config is passed first to setCachedLogConfig and then to
                        // saveOssLogConfig.
                        OssLogConfigPrefs.setCachedLogConfig(data);
                        OssLogConfigPrefs.saveOssLogConfig(BaseApplication.getApplication(), data);
                    }

                    @Override
                    public void onFailed(int code, String msg, boolean networkError) {

                    }
                });
    }

    private static void clearImei() {
        // From API level 29 on, the IMEI is left untouched; below it, it is cleared on every
        // start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }
        AppFlags.imei = "";
    }

    private static void fetchTemplates() {
        // Two independent requests run here. The text of the template file is stored whole as the
        // full question template, and the sound template is stored as parsed from its JSON file.
        // Neither waits for the other.
        BaseSubscriber<String> questionTemplateSub = new BaseSubscriber<String>() {
            @Override
            public void onSuccess(String html) {
                QuestionTemplate template = new QuestionTemplate();
                template.setTemplateFull(html);
                QuestionTemplatePrefs.setQuestionTemplate(BaseApplication.getApplication(), template);
            }

            @Override
            public void onFailed(int code, String msg, boolean networkError) {

            }
        }.baseErrorToast(false);

        HttpManager.subscribeWith(HttpManager.getInstance().getGeneralService()
                .createService(ApiUrls.getTikuBaseUrl())
                .fetchString(ApiUrls.getTemplateFullName()), questionTemplateSub);

        BaseSubscriber<SoundTemplate> soundTemplateSub = new BaseSubscriber<SoundTemplate>() {
            @Override
            public void onSuccess(SoundTemplate template) {
                QuestionTemplatePrefs.setSoundTemplate(BaseApplication.getApplication(), template);
            }

            @Override
            public void onFailed(int code, String msg, boolean networkError) {

            }
        }.baseErrorToast(false);

        HttpManager.subscribeWith(HttpManager.getInstance().getGeneralService()
                        .createService(ApiUrls.getTemplateBaseUrl())
                        .fetchSoundTemplate(ApiUrls.getTemplateJsonName()),
                soundTemplateSub);
    }

    /**
     * Success records the sync time and stores 1 or 2 in workWallState by whether the work wall is
     * open, then broadcasts that flag. Failure resets workWallState to 0 so the next refreshIfStale
     * tries again.
     */
    private static void fetchSettings() {
        BaseSubscriber<OssSettings> observer = new BaseSubscriber<OssSettings>() {
            @Override
            public void onSuccess(OssSettings data) {
                lastSyncTime = System.currentTimeMillis();
                // 1 means open and 2 closed, so any non-zero value marks the last fetch as good.
                AppFlags.workWallState = data.isWorkWallOpen() ? 1 : 2;
                // The flag is posted after workWallState is set, so a listener may read either one
                // and see the same answer.
                RxBus.getInstance().post(new FlagWrapper(data.isWorkWallOpen()));
            }

            @Override
            public void onFailed(int code, String msg, boolean networkError) {
                AppFlags.workWallState = 0;
            }
        };
        HttpManager.subscribeWithRetry(HttpManager.getInstance().getMainService().getSettingsApi().getOssSettings(), observer,3, 3 * 1000);
    }

    public static void runStartupTasks() {
        // Runs first and regardless of login.
        M3u8DownloadManager.getInstance().resetStates();

        // Skipped without a login, because getRealm would then open the shared noLogin.realm
        // instead of the student's file.
        if (AccountManager.getInstance().hasUserLogined()) {
            uploadPlayRecords();
        }

        clearImei();
        // From here, each call that issues a request returns at once, so the requests can complete
        // in any order.
        fetchTemplates();
        fetchOssConfig();
        fetchOssLogConfig();
        CommonUrlManager.getInstance().fetchUrlMap();
        XpointGotDialog.preloadSound(BaseApplication.getApplication());
        fetchAdverts();
    }

    private static void uploadPlayRecords() {
        // 14 days is 14 × 86,400,000 = 1,209,600,000 ms, an int product below Integer.MAX_VALUE
        // (2,147,483,647), which is then subtracted from the long clock.
        final long pastTime = System.currentTimeMillis() - 14 * 24 * 60 * 60 * 1000;
        // setUserProfile runs before the realm check, so it happens even when no realm comes back.
        EventTracker.setUserProfile();
        final Realm realm = RealmManager.getInstance().getRealm();
        if(realm == null){
            return;
        }
        final RealmResults<OfflinePlayRecordlm> records = realm.where(OfflinePlayRecordlm.class).findAll();
        if (records != null && records.size() > 0) {
            List<RecordParams> list = new ArrayList<>();
            for (OfflinePlayRecordlm record : records) {
                // Skips records never closed (exit time 0) and those that ended 14 days ago or
                // earlier.
                if (record.getExitTime() == 0 || record.getExitTime() <= pastTime) {
                    continue;
                }
                // Times are stored in milliseconds and sent in whole seconds: an exit time of
                // 1,700,000,000,999 ms is sent as 1,700,000,000.
                list.add(new RecordParams(record.getLessonId(), record.getCurriculumId(), record.getStudentId(),
                        record.getEnterTime() / 1000, record.getExitTime() / 1000));
            }

            // With no qualifying record, nothing is sent and nothing is deleted, so old entries
            // stay in the table.
            if (list.size() <= 0) {
                return;
            }

            HttpManager.subscribeWith(HttpManager.getInstance().getMainService().getRecordApi()
                    .syncVideoView(new RecordListReq(list)), new BaseSubscriber<Object>() {
                        @Override
                        public void onSuccess(Object data) {
                            // 上传成功后删除本地离线播放记录
                            realm.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    // Deletes every record the query found, including the ones
                                    // skipped above as unclosed or too old, because records is the
                                    // full query result.
                                    records.deleteAllFromRealm();
                                }
                            });
                        }

                        @Override
                        public void onFailed(int code, String msg, boolean networkError) {

                        }
                    }
            ).baseErrorToast(false);
        }
    }
}
