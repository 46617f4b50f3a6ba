/*
 * Persists logged-in user data in the shared "xiaojiaoyu_sp" file: user info, other info and
 * buried-point info as Gson JSON, plus the student id and phone number as plain strings.
 * Context-taking methods fall back to the application on null, and return null or skip the write
 * when none exists. Setters given a null object remove its key, so the matching getter returns
 * null. All writes use apply(). Only getLoginUserInfo catches parse failures.
 */
package com.syvatro.live.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvatro.live.domain.user.BuriedPointBean;
import com.syvatro.live.domain.user.UserOtherInfo;
import com.syvatro.live.domain.user.WxUserInfo;
import com.syvatro.xhwx.comm.BaseApplication;

/**
 * 登录相关持久化存储
 */
public class LoginPrefs {

    public static WxUserInfo getLoginUserInfo(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return null;
        }
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        WxUserInfo loginInfo = null;
        // A missing key, an empty string, or JSON that Gson fails to parse all return null,
        // because the exception is swallowed below.
        String loginJson = spf.getString("login_xiao_user_info", null);
        try {
            if (!TextUtils.isEmpty(loginJson)) {
                loginInfo = new Gson().fromJson(loginJson, WxUserInfo.class);
            }
        } catch (Exception e) {
        }
        return loginInfo;
    }

    public static void setLoginUserInfo(Context context, WxUserInfo userInfo) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        // Removing rather than storing "null" keeps getLoginUserInfo on its empty-string check, so
        // it returns null after logout-style clearing.
        if (userInfo == null) {
            editor.remove("login_xiao_user_info");
        } else {
            editor.putString("login_xiao_user_info", new Gson().toJson(userInfo));
        }
        editor.apply();
    }

    public static void setLoginStudentId(Context context, String studentId) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        // Stored as a plain string; passing null clears the key, per SharedPreferences.Editor
        // semantics.
        editor.putString("login_student_id", studentId);
        editor.apply();
    }

    public static void setLoginUserOtherInfo(Context context, UserOtherInfo otherInfo) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        // Null removes the key; otherwise the whole object is serialized by Gson, replacing any
        // earlier value.
        if (otherInfo == null) {
            editor.remove("login_user_other_info");
        } else {
            editor.putString("login_user_other_info", new Gson().toJson(otherInfo));
        }
        editor.apply();
    }

    public static String getLoginPhoneNum() {
        // Reads through the application directly rather than a passed context, and returns null
        // when no number was saved.
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return spf.getString("login_phone_num", null);
    }

    public static void setLoginPhoneNum(Context context, String phoneNum) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("login_phone_num", phoneNum);
        editor.apply();
    }

    public static BuriedPointBean getLoginBuriedPointInfo(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return null;
        }
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        BuriedPointBean buriedPointBean = null;
        String buriedPointJson = spf.getString("login_buried_point_info", null);
        // Unlike getLoginUserInfo, this parse is not wrapped in a try, so stored JSON that Gson
        // rejects throws to the caller.
        if (!TextUtils.isEmpty(buriedPointJson)) {
            buriedPointBean = new Gson().fromJson(buriedPointJson, BuriedPointBean.class);
        }
        return buriedPointBean;
    }

    public static void setLoginBuriedPointInfo(Context context, BuriedPointBean buriedPointBean) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        // Null removes the key, so the getter's empty check then returns null.
        if (buriedPointBean == null) {
            editor.remove("login_buried_point_info");
        } else {
            editor.putString("login_buried_point_info", new Gson().toJson(buriedPointBean));
        }
        editor.apply();
    }

}
