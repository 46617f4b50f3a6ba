/*
 * Reads a cached XPetPointInfo stored as JSON in "xiaojiaoyu_sp" under the scoped key
 * "xpet_point_info_3_1". It returns null when there is no context, no logged-in user or no stored
 * text.
 */
package com.syvatro.live.storage.prefs.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syvatro.live.domain.user.AccountManager;
import com.syvatro.live.domain.xpet.XPetPointInfo;
import com.syvatro.live.prefs.UserScopedKeys;
import com.syvatro.xhwx.comm.BaseApplication;

public class XPetPointStore {

    public static XPetPointInfo getXPetPointInfo(Context context) {
        if (context == null) {
            context = BaseApplication.getApplication();
        }
        if (context == null) {
            return null;
        }
        if (!AccountManager.getInstance().hasUserLogined()) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("xiaojiaoyu_sp", Context.MODE_PRIVATE);
        // The key is fixed, so each call reads the same single entry; nothing in this class writes
        // it.
        String pointJson = sharedPreferences.getString(UserScopedKeys.scopeKeyToStudent("xpet_point_info_3_1"), null);
        if (TextUtils.isEmpty(pointJson)) {
            return null;
        }
        // Gson builds a new object on each call, so changes to the returned instance are not
        // stored.
        return new Gson().fromJson(pointJson, XPetPointInfo.class);
    }
}
