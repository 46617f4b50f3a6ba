/*
 * Reads and writes app-wide settings through static accessors over one private SharedPreferences
 * file, "xiaojiaoyu_sp", which the other prefs classes in this package also use, so key names must
 * stay unique across all of them. Most accessors fetch the file from
 * BaseApplication.getApplication() on each call. Most Context-taking ones fall back to the
 * application when given null, and return a default or skip the write if that is null too. Every
 * setter writes with apply(), which updates in-memory values at once and saves to disk
 * asynchronously. Grade info is kept as Gson JSON, and the shopping count key is scoped per
 * logged-in student through UserScopedKeys.
 */
package com.syvatro.live.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvatro.live.params.auth.GradeInfoList;
import com.syvatro.xhwx.comm.BaseApplication;
import com.evdeto.wx.R;

/**
 * App相关持久化存储
 */
public class AppPrefs {

    /**
     * Reads the same "hasShowScreenShotTip" key as hasSeenScreenShotTip, so the two getters always
     * agree; it is false until one of the two setters writes true.
     */
    public static boolean isScreenShotTipShown() {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return spf.getBoolean("hasShowScreenShotTip", false);
    }

    public static boolean isHardwareDecoderEnabled() {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return spf.getBoolean("enableHardwareDecoder", false);
    }

    /**
     * Returns null when nothing was saved; passing null to setAdvertContent has the same effect as
     * removing the key, per SharedPreferences.Editor semantics.
     */
    public static String getAdvertContent() {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return spf.getString("advert", null);
    }

    /**
     * 聊天透明度
     */
    public static int getChatAlpha() {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        // Falls back to 85 when no value was stored; setChatAlpha writes any int without clamping
        // it to a range.
        return spf.getInt("chat_alpha", 85);
    }

    /**
     * The key is spelled "protection_opend" and must stay that way, or values already on the
     * device would no longer be read.
     */
    public static boolean isProtectionOpened() {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return spf.getBoolean("protection_opend", false);
    }

    public static void setProtectionOpened(boolean open) {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("protection_opend", open);
        editor.apply();
    }

    public static int getProtectionCountdown() {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        // Falls back to 2400 until setProtectionCountdown stores a value; the unit is not defined
        // here.
        return spf.getInt("protection_countdown", 2400);
    }

    public static void setProtectionCountdown(int countdown) {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putInt("protection_countdown", countdown);
        editor.apply();
    }

    public static GradeInfoList getGradeInfoList(Context context) {
        // Falls back to the application context when none is passed, and returns null if that is
        // unavailable too.
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return null;
        }
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        GradeInfoList gradeInfoList = null;
        String gradeInfoListJson = spf.getString("grade_info_list", null);
        // A missing or empty string yields null; the parse has no catch, so malformed JSON makes
        // Gson throw to the caller.
        if (!TextUtils.isEmpty(gradeInfoListJson)) {
            gradeInfoList = new Gson().fromJson(gradeInfoListJson, GradeInfoList.class);
        }
        return gradeInfoList;
    }

    public static void setGradeInfoList(Context context, GradeInfoList gradeInfoList) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        // Null removes the key, so getGradeInfoList then returns null rather than an empty list.
        if (gradeInfoList == null) {
            editor.remove("grade_info_list");
        } else {
            editor.putString("grade_info_list", new Gson().toJson(gradeInfoList));
        }
        editor.apply();
    }

    /**
     * 横屏时键盘高度
     */
    public static int getLandscapeKeyboardHeight(Context context) {
        // A result of 0 means either no height has been stored or no context was available; the
        // two cases look the same to callers.
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return 0;
        }
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return spf.getInt("landscape_keyboard_height", 0);
    }

    public static int getDefaultDefinition() {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        // The fallback is the string resource id R.string.definition_b_high stored as an int,
        // while setDefaultDefinition stores whatever int it is given.
        return spf.getInt("defaultDefinition", R.string.definition_b_high);
    }

    public static int getReplayDefinition(Context context) {

        if (context == null) {
            context = BaseApplication.getApplication();
        }
        // Returns 1 both when no context exists and when the key is unset, so both paths give the
        // same default.
        if (context == null) {
            return 1;
        }

        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return spf.getInt("replay_definition", 1);
    }

    public static int getShoppingNum() {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        // The key is scoped per student. For example, student 42 logged in reads
        // "shopping_num_42", while a logged-out session reads plain "shopping_num", so the count
        // changes on login or logout.
        return spf.getInt(UserScopedKeys.scopeKeyToStudent("shopping_num"), 0);
    }

    public static boolean isAgreementAccepted() {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return spf.getBoolean("agreement", false);
    }

    public static boolean isPosterFirstGuide() {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        // Defaults to true, unlike the other guide flag here, so the poster guide counts as
        // pending until setPosterFirstGuide(false) runs.
        return spf.getBoolean("posterFirstGuide", true);
    }

    public static boolean isDemandFirstGuide() {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return spf.getBoolean("demandFirstGuide", false);
    }

    public static boolean isDownloadInit() {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return spf.getBoolean("download_init", false);
    }

    public static boolean isFirstInstall(Context context) {
        // There is no null fallback here, unlike most Context-taking methods, so context must be
        // non-null; the result is true until setFirstInstall stores false.
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return spf.getBoolean("first_install", true);
    }

    public static boolean isHttpDns() {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        return spf.getBoolean("http_dns", false);
    }

    public static boolean hasSeenScreenShotTip() {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        // Reads the same key as isScreenShotTipShown, so either getter reflects writes from either
        // setter.
        return spf.getBoolean("hasShowScreenShotTip", false);
    }

    public static void setAdvertContent(String advertContent) {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("advert", advertContent);
        editor.apply();
    }

    public static void setAgreementAccepted(boolean accepted) {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("agreement", accepted);
        editor.apply();
    }

    public static void setChatAlpha(int chatAlpha) {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putInt("chat_alpha", chatAlpha);
        editor.apply();
    }

    public static void setPosterFirstGuide(boolean guide) {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("posterFirstGuide", guide);
        editor.apply();
    }

    public static void setDemandFirstGuide(boolean guide) {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("demandFirstGuide", guide);
        editor.apply();
    }

    public static void setScreenShotTipShown(boolean shown) {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("hasShowScreenShotTip", shown);
        editor.apply();
    }

    public static void setHasSeenScreenShotTip(boolean seen) {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        // Writes the same key as setScreenShotTipShown, so the later call of the two wins.
        editor.putBoolean("hasShowScreenShotTip", seen);
        editor.apply();
    }

    public static void setDownloadInit(boolean init) {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("download_init", init);
        editor.apply();
    }

    public static void setHardwareDecoderEnabled(boolean enabled) {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("enableHardwareDecoder", enabled);
        editor.apply();
    }

    public static void setFirstInstall(Context context, boolean firstInstall) {
        // The context is used directly and must be non-null.
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("first_install", firstInstall);
        editor.apply();
    }

    public static void setHttpDns(boolean open) {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putBoolean("http_dns", open);
        editor.apply();
    }

    public static void setDefaultDefinition(int defaultDefinition) {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putInt("defaultDefinition", defaultDefinition);
        editor.apply();
    }

    public static void setReplayDefinition(Context context, int defaultDefinition) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        SharedPreferences spf = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        // The value goes to "replay_definition", which getReplayDefinition reads, not to the
        // "defaultDefinition" key.
        editor.putInt("replay_definition", defaultDefinition);
        editor.apply();
    }

    public static void setShoppingNum(int num) {
        SharedPreferences spf = BaseApplication.getApplication().getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        // This uses the same scoping as getShoppingNum, so a value written while logged out sits
        // under the plain key and is not seen after login.
        editor.putInt(UserScopedKeys.scopeKeyToStudent("shopping_num"), num);
        editor.apply();
    }

}
