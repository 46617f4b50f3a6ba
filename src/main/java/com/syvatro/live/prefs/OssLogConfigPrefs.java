/*
 * Keeps the OSS log configuration in the shared "xiaojiaoyu_sp" file as Gson JSON, with an
 * optional in-memory override in cachedLogConfig. Loading returns the cached object when it is
 * set, and otherwise parses the stored JSON afresh on each call without filling the cache. Saving
 * writes or removes the JSON and then asks AccountManager to refresh the student log id.
 */
package com.syvatro.live.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvatro.live.domain.other.AppOssLogConfig;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.xhwx.comm.BaseApplication;

/**
 * OSS日志配置持久化存储
 */
public class OssLogConfigPrefs {

    /**
     * While this is non-null it shadows the stored value. saveOssLogConfig does not touch it, so
     * loads keep returning it until setCachedLogConfig(null) is called.
     */
    public static AppOssLogConfig cachedLogConfig;
    public static AppOssLogConfig loadOssLogConfig(Context context) {
        if (cachedLogConfig != null){
            return cachedLogConfig;
        }
        if (context == null){
            context = BaseApplication.getApplication();
        }
        if (context == null){
            return null;
        }
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        AppOssLogConfig logConfig = null;
        String json = spf.getString("app_oss_log_config", null);
        // A missing or empty string gives null; Gson parse errors are not caught.
        if (!TextUtils.isEmpty(json)) {
            logConfig = new Gson().fromJson(json, AppOssLogConfig.class);
        }
        return logConfig;
    }

    public static void saveOssLogConfig(Context context, AppOssLogConfig logConfig) {
        if (context == null){
            context = BaseApplication.getApplication();
        }
        if (context == null){
            return;
        }
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        if (logConfig == null) {
            editor.remove("app_oss_log_config");
        } else {
            editor.putString("app_oss_log_config", new Gson().toJson(logConfig));
        }
        editor.apply();

        // This runs after apply(), so the in-memory prefs already hold the new config. It also
        // runs when the config was removed.
        AccountManager.getInstance().refreshStudentLogId();
    }

    /**
     * 设置内存缓存，非空时loadOssLogConfig直接返回它
     */
    public static void setCachedLogConfig(AppOssLogConfig cachedLogConfig) {
        OssLogConfigPrefs.cachedLogConfig = cachedLogConfig;
    }
}
