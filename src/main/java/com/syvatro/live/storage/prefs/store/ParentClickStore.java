/*
 * Sets a single flag in "xiaojiaoyu_sp" under the key "has_click_parent", passed through
 * scopeKeyToStudent; nothing in this class reads it back.
 */
package com.syvatro.live.storage.prefs.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvatro.live.prefs.UserScopedKeys;
import com.syvatro.xhwx.comm.BaseApplication;

public class ParentClickStore {

    public static void markParentClicked(Context context) {
        // A null context falls back to the application; if that is also null the call does
        // nothing. Unlike QuestionGuideStore, no login check is made.
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(UserScopedKeys.scopeKeyToStudent("has_click_parent"), true);
        editor.apply();
    }
}
