/*
 * Saves the app's OSS configuration as Gson JSON under "app_oss_config" in the shared
 * "xiaojiaoyu_sp" file, removing the key when given null. A null context falls back to the
 * application, and nothing is written when neither is available.
 */
package com.syvatro.live.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.syvatro.live.domain.other.AppOssConfig;
import com.syvatro.xhwx.comm.BaseApplication;

/**
 * OSS配置持久化存储
 */
public class OssConfigPrefs {

    public static void saveOssConfig(Context context, AppOssConfig ossConfig) {
        if (context == null){
            context = BaseApplication.getApplication();
        }
        if (context == null){
            return;
        }
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        if (ossConfig == null) {
            editor.remove("app_oss_config");
        } else {
            editor.putString("app_oss_config", new Gson().toJson(ossConfig));
        }
        editor.apply();
    }
}
