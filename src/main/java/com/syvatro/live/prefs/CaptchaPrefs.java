/*
 * Records a captcha timestamp as a long in the shared "xiaojiaoyu_sp" file, under a key built by
 * joinKey. A null context falls back to the application, and the write is skipped when neither is
 * available.
 */
package com.syvatro.live.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvatro.xhwx.comm.BaseApplication;

/**
 * 验证码相关持久化存储
 */
public class CaptchaPrefs {

    /**
     * Joins with an underscore. saveCaptchaTimestamp passes "captcha" and the type, so type
     * "login" yields the key "captcha_login".
     */
    private static String joinKey(String type, String phone) {
        return type + "_" + phone;
    }

    public static void saveCaptchaTimestamp(Context context, String type, long timeMillis) {
        if (context == null){
            context = BaseApplication.getApplication();
        }
        if (context == null){
            return;
        }
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putLong(joinKey("captcha", type), timeMillis);
        editor.apply();
    }

}
