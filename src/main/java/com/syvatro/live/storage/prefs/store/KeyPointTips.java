/*
 * Reads and sets one boolean in the "xiaojiaoyu_sp" preferences file that records whether the key
 * point tip has been shown. Both methods get the application context from BaseApplication and pass
 * the key through UserScopedKeys.scopeKeyToStudent.
 */
package com.syvatro.live.storage.prefs.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvatro.live.prefs.UserScopedKeys;
import com.syvatro.xhwx.comm.BaseApplication;

public class KeyPointTips {

    public static boolean isKeyPointTipShown() {
        Context context = BaseApplication.getApplication();
        // Returns false until markKeyPointTipShown has stored true; neither method in this class
        // checks login state.
        return context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE)
                .getBoolean(UserScopedKeys.scopeKeyToStudent("had_show_key_point_tips"), false);
    }

    public static void markKeyPointTipShown() {
        Context context = BaseApplication.getApplication();
        SharedPreferences preferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(UserScopedKeys.scopeKeyToStudent("had_show_key_point_tips"), true);
        editor.apply();
    }
}
