/*
 * Builds one SLS Log record with common fields for user, environment, time, device and app
 * version, then adds the caller's entries. The environment comes from matching the API base URL
 * exactly against three known values; anything else counts as prod. Device ID, client build and IP
 * are written as empty strings.
 */
package com.syvatro.live.util;

import android.os.Build;
import android.text.TextUtils;

import com.aliyun.sls.android.sdk.model.Log;
import com.syvatro.live.j.network.ApiUrls;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.xhwx.comm.BaseApplication;

import java.util.Map;

public class SlsLogBuilder {

    static Log buildLog(Map<String, String> logMap) {
        String env = getEnvName();
        // Example: brand, model and SDK level 30 join as brand_model_30.
        String deviceName = Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT;
        // A null or empty id or name is stored as an empty string; the phone number is stored as
        // returned.
        String userId = TextUtils.isEmpty(AccountManager.getInstance().getLoginStudentId()) ? "" :
                AccountManager.getInstance().getLoginStudentId();
        String userName = TextUtils.isEmpty(AccountManager.getInstance().getLoginStudentName()) ? "" :
                AccountManager.getInstance().getLoginStudentName();
        Log log = new Log();
        // 用户id
        log.PutContent("_user_id_", userId);
        // 当前环境
        log.PutContent("_env_", env);
        // 当前系统时间
        log.PutContent("_time_", DateUtil.formatDateMillis(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        // 设备名称
        log.PutContent("_device_name_", deviceName);
        // 设备ID
        log.PutContent("_device_id_", "");
        // 设备型号OS版本
        log.PutContent("_device_system_", String.valueOf(Build.VERSION.SDK_INT));
        // apk版本编码
        log.PutContent("_client_build_", "");
        // apk包名
        log.PutContent("_client_bundle_", BaseApplication.getApplication().getPackageName());
        // apk版本号
        log.PutContent("_client_version_", AppInfoUtils.getVersionName(BaseApplication.getApplication()));
        // 真实姓名
        log.PutContent("_user_name_", userName);
        // 手机号
        log.PutContent("_user_phone_", AccountManager.getInstance().getLoginStudentPhone());
        // ip
        log.PutContent("_user_ip_", "");
        // Caller entries are put after the common fields; a null map leaves only the common
        // fields.
        if (logMap != null) {
            for (Map.Entry<String, String> entry : logMap.entrySet()) {
                log.PutContent(entry.getKey(), entry.getValue());
            }
        }
        return log;
    }

    private static String getEnvName() {
        String baseUrl = ApiUrls.getGoatBaseUrl();
        String env;
        // Matching is exact string equality, so any URL that differs even by a trailing slash
        // falls to prod.
        switch (baseUrl) {
            case "https://dev-api.service.example/goat/":
                env = "dev";
                break;
            case "https://pre-api.service.example/goat/":
                env = "pre";
                break;
            case "https://api.test.service.example/goat/":
                env = "test";
                break;
            default:
                env = "prod";
                break;
        }
        return env;
    }
}
